/*
 * Builds and poses one client-side model that holds six alternative bodies, one per
 * MaggotBiomeMonsterEntity variant, all under a shared root part. createBodyLayer builds all six
 * part trees under one root, and the constructor then fetches the six top-level parts by the same
 * names. Each frame, m_6973_ first runs m_233569_ on every part and sets f_104207_ true on only
 * the body matching the entity's variant. It then adds procedural motion from that variant's
 * animate method and finally layers frame data sampled from MaggotGeoAnimationBridge over it.
 * Child names built here are looked up again by string in the animate and pose methods, so both
 * sides must stay in step.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lansavik.MaggotBiomeMonsterEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class MaggotBiomeMonsterModel extends EntityModel<MaggotBiomeMonsterEntity> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
		ResourceLocation.fromNamespaceAndPath("lansavik", "biome_monsters"),
		"main"
	);
	/**
	 * Suffix order used only by applyLegPose; each suffix joined to a prefix must rebuild a name
	 * made by addLeg, such as "frost_leg_" plus "bl" giving "frost_leg_bl".
	 */
	private static final String[] LEG_SUFFIXES = new String[]{"fl", "fr", "bl", "br"};

	/**
	 * Root of the whole mesh; m_7695_ draws from it and m_6973_ walks all of its parts each frame.
	 */
	private final ModelPart root;
	/**
	 * Top-level body of each variant, fetched once here; their children are still fetched by name
	 * on every frame.
	 */
	private final ModelPart mire;
	private final ModelPart carrion;
	private final ModelPart bone;
	private final ModelPart frost;
	private final ModelPart cinder;
	private final ModelPart rift;

	/**
	 * Expects the part tree built by createBodyLayer; each name here must match the one given to
	 * m_171599_ in the matching add method.
	 */
	public MaggotBiomeMonsterModel(ModelPart root) {
		this.root = root;
		this.mire = root.m_171324_("mire");
		this.carrion = root.m_171324_("carrion");
		this.bone = root.m_171324_("bone");
		this.frost = root.m_171324_("frost");
		this.cinder = root.m_171324_("cinder");
		this.rift = root.m_171324_("rift");
	}

	/**
	 * All six bodies are attached under one root, and the 128 by 128 passed at the end must cover
	 * every texture offset used below, such as the bone plate rows that reach 109.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.m_171576_();
		addMire(root);
		addCarrion(root);
		addBone(root);
		addFrost(root);
		addCinder(root);
		addRift(root);
		return LayerDefinition.m_171565_(mesh, 128, 128);
	}

	/**
	 * Three boxes at rising z form the body segments, each narrower than the last (widths 9, 8 and
	 * 6.4); the jaws and fins are children, so they follow the body's pose.
	 */
	private static void addMire(PartDefinition root) {
		PartDefinition mire = root.m_171599_(
			"mire",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 0).m_171481_(-4.5F, -2.0F, -6.0F, 9.0F, 4.0F, 7.0F)
				.m_171514_(0, 12).m_171481_(-4.0F, -1.8F, 0.2F, 8.0F, 3.6F, 6.0F)
				.m_171514_(0, 22).m_171481_(-3.2F, -1.45F, 5.2F, 6.4F, 2.9F, 5.2F),
			PartPose.m_171419_(0.0F, 21.4F, 0.0F)
		);
		mire.m_171599_(
			"jaw_left",
			CubeListBuilder.m_171558_()
				.m_171514_(34, 0).m_171481_(-0.7F, -0.7F, -4.4F, 1.4F, 1.4F, 4.8F),
			PartPose.m_171423_(2.7F, 0.2F, -5.5F, 0.0F, -0.38F, 0.0F)
		);
		// The right jaw reuses the left jaw's texture offset and box but calls m_171480_ first,
		// and it flips both the pivot x (−2.7 against 2.7) and the sign of the rotation argument
		// (0.38 against −0.38).
		mire.m_171599_(
			"jaw_right",
			CubeListBuilder.m_171558_()
				.m_171514_(34, 0).m_171480_().m_171481_(-0.7F, -0.7F, -4.4F, 1.4F, 1.4F, 4.8F),
			PartPose.m_171423_(-2.7F, 0.2F, -5.5F, 0.0F, 0.38F, 0.0F)
		);
		mire.m_171599_(
			"fin_left",
			CubeListBuilder.m_171558_()
				.m_171514_(48, 0).m_171481_(0.0F, -0.25F, -2.0F, 5.0F, 0.5F, 5.0F),
			PartPose.m_171423_(4.0F, 0.8F, 0.0F, 0.0F, 0.05F, -0.15F)
		);
		// The right fin's box spans x −5 to 0, the mirror of the left fin's 0 to 5, so both extend
		// outward from their pivots at x ±4.
		mire.m_171599_(
			"fin_right",
			CubeListBuilder.m_171558_()
				.m_171514_(48, 0).m_171480_().m_171481_(-5.0F, -0.25F, -2.0F, 5.0F, 0.5F, 5.0F),
			PartPose.m_171423_(-4.0F, 0.8F, 0.0F, 0.0F, -0.05F, 0.15F)
		);
	}

	private static void addCarrion(PartDefinition root) {
		PartDefinition carrion = root.m_171599_(
			"carrion",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 38).m_171488_(-5.0F, -5.0F, -4.0F, 10.0F, 8.0F, 9.0F, new CubeDeformation(0.2F))
				.m_171514_(42, 38).m_171481_(-3.6F, -3.0F, -8.0F, 7.2F, 5.5F, 5.0F),
			PartPose.m_171419_(0.0F, 19.5F, 0.0F)
		);
		carrion.m_171599_(
			"cap",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 56).m_171481_(-6.5F, -1.5F, -5.5F, 13.0F, 3.0F, 11.0F)
				.m_171514_(50, 52).m_171481_(-4.0F, -4.0F, -3.5F, 8.0F, 3.0F, 7.0F),
			PartPose.m_171419_(0.0F, -5.0F, 0.8F)
		);
		// Front legs sit at z −2.6 and back legs at z 3.1; the last argument picks the texture row
		// (74 for the front pair, 84 for the back), and right-side legs pass mirror true.
		addLeg(carrion, "carrion_leg_fl", 3.7F, 2.0F, -2.6F, false, 74);
		addLeg(carrion, "carrion_leg_fr", -3.7F, 2.0F, -2.6F, true, 74);
		addLeg(carrion, "carrion_leg_bl", 3.7F, 2.0F, 3.1F, false, 84);
		addLeg(carrion, "carrion_leg_br", -3.7F, 2.0F, 3.1F, true, 84);
	}

	private static void addBone(PartDefinition root) {
		PartDefinition bone = root.m_171599_(
			"bone",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 74).m_171481_(-4.2F, -3.0F, -7.5F, 8.4F, 6.0F, 8.0F)
				.m_171514_(34, 74).m_171481_(-4.7F, -3.4F, -0.2F, 9.4F, 6.8F, 8.0F)
				.m_171514_(70, 74).m_171481_(-3.8F, -2.8F, 7.0F, 7.6F, 5.6F, 6.0F),
			PartPose.m_171419_(0.0F, 20.1F, 0.0F)
		);
		bone.m_171599_(
			"drill",
			CubeListBuilder.m_171558_()
				.m_171514_(98, 74).m_171481_(-2.2F, -2.2F, -6.0F, 4.4F, 4.4F, 6.0F)
				.m_171514_(98, 85).m_171481_(-1.3F, -1.3F, -9.0F, 2.6F, 2.6F, 3.0F)
				.m_171514_(110, 85).m_171481_(-0.5F, -0.5F, -11.0F, 1.0F, 1.0F, 2.0F),
			PartPose.m_171419_(0.0F, 0.0F, -7.0F)
		);
		// Four plates spaced 4.2 apart along z: i = 0..3 gives z −4.5, −0.3, 3.9 and 8.1 and
		// texture rows 91, 97, 103 and 109. animateBone fetches them back as "plate_0" to
		// "plate_3", so the count 4 must match there.
		for (int i = 0; i < 4; i++) {
			bone.m_171599_(
				"plate_" + i,
				CubeListBuilder.m_171558_().m_171514_(0, 91 + i * 6).m_171481_(-2.5F, -4.2F, -1.0F, 5.0F, 4.0F, 2.0F),
				PartPose.m_171419_(0.0F, -2.0F, -4.5F + i * 4.2F)
			);
		}
	}

	private static void addFrost(PartDefinition root) {
		PartDefinition frost = root.m_171599_(
			"frost",
			CubeListBuilder.m_171558_()
				.m_171514_(38, 92).m_171481_(-5.0F, -5.0F, -4.0F, 10.0F, 9.0F, 11.0F)
				.m_171514_(82, 94).m_171481_(-4.2F, -4.0F, -9.0F, 8.4F, 7.0F, 6.0F),
			PartPose.m_171419_(0.0F, 16.7F, 0.0F)
		);
		frost.m_171599_(
			"antler_left",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 116).m_171481_(-0.8F, -7.0F, -0.8F, 1.6F, 7.0F, 1.6F)
				.m_171514_(7, 116).m_171481_(-0.8F, -6.3F, -4.0F, 1.6F, 1.6F, 4.0F)
				.m_171514_(18, 116).m_171481_(-0.8F, -4.4F, -2.8F, 1.6F, 4.0F, 1.6F),
			PartPose.m_171419_(2.8F, -3.2F, -6.8F)
		);
		// Each of the three boxes calls m_171480_ after its texture offset, mirroring the left
		// antler, which is pivoted at x 2.8.
		frost.m_171599_(
			"antler_right",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 116).m_171480_().m_171481_(-0.8F, -7.0F, -0.8F, 1.6F, 7.0F, 1.6F)
				.m_171514_(7, 116).m_171480_().m_171481_(-0.8F, -6.3F, -4.0F, 1.6F, 1.6F, 4.0F)
				.m_171514_(18, 116).m_171480_().m_171481_(-0.8F, -4.4F, -2.8F, 1.6F, 4.0F, 1.6F),
			PartPose.m_171419_(-2.8F, -3.2F, -6.8F)
		);
		// Frost legs sit lower (y 3.0) and spread wider along z than the carrion legs, using
		// texture rows 102 and 110.
		addLeg(frost, "frost_leg_fl", 3.8F, 3.0F, -2.4F, false, 102);
		addLeg(frost, "frost_leg_fr", -3.8F, 3.0F, -2.4F, true, 102);
		addLeg(frost, "frost_leg_bl", 3.8F, 3.0F, 4.5F, false, 110);
		addLeg(frost, "frost_leg_br", -3.8F, 3.0F, 4.5F, true, 110);
	}

	private static void addCinder(PartDefinition root) {
		PartDefinition cinder = root.m_171599_(
			"cinder",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 0).m_171481_(-5.5F, -4.0F, -8.0F, 11.0F, 7.0F, 8.0F)
				.m_171514_(0, 16).m_171481_(-5.0F, -3.5F, -0.5F, 10.0F, 6.5F, 8.0F)
				.m_171514_(0, 31).m_171481_(-4.2F, -3.0F, 7.0F, 8.4F, 5.8F, 6.0F),
			PartPose.m_171419_(0.0F, 20.0F, 0.0F)
		);
		cinder.m_171599_(
			"mask",
			CubeListBuilder.m_171558_()
				.m_171514_(42, 0).m_171481_(-4.8F, -4.8F, -2.0F, 9.6F, 3.0F, 5.0F)
				.m_171514_(42, 9).m_171481_(-5.8F, -3.0F, -1.3F, 2.0F, 4.0F, 3.0F)
				.m_171514_(53, 9).m_171481_(3.8F, -3.0F, -1.3F, 2.0F, 4.0F, 3.0F),
			PartPose.m_171419_(0.0F, 0.0F, -7.3F)
		);
		cinder.m_171599_(
			"mandible_left",
			CubeListBuilder.m_171558_()
				.m_171514_(68, 0).m_171481_(-0.8F, -0.8F, -6.2F, 1.6F, 1.6F, 6.5F),
			PartPose.m_171423_(3.0F, 0.4F, -7.4F, 0.0F, -0.42F, 0.0F)
		);
		cinder.m_171599_(
			"mandible_right",
			CubeListBuilder.m_171558_()
				.m_171514_(68, 0).m_171480_().m_171481_(-0.8F, -0.8F, -6.2F, 1.6F, 1.6F, 6.5F),
			PartPose.m_171423_(-3.0F, 0.4F, -7.4F, 0.0F, 0.42F, 0.0F)
		);
		// Four ember plates 5 apart: z −5.2, −0.2, 4.8 and 9.8 with texture rows 20, 28, 36 and
		// 44; animateCinder loops over the same four names.
		for (int i = 0; i < 4; i++) {
			cinder.m_171599_(
				"ember_plate_" + i,
				CubeListBuilder.m_171558_().m_171514_(42, 20 + i * 8).m_171481_(-3.7F, -4.4F, -1.2F, 7.4F, 3.2F, 2.4F),
				PartPose.m_171419_(0.0F, -1.0F, -5.2F + i * 5.0F)
			);
		}
	}

	private static void addRift(PartDefinition root) {
		PartDefinition rift = root.m_171599_(
			"rift",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 58).m_171481_(-4.4F, -3.3F, -7.0F, 8.8F, 6.6F, 7.0F)
				.m_171514_(0, 72).m_171481_(-4.8F, -3.6F, -0.5F, 9.6F, 7.2F, 7.5F)
				.m_171514_(0, 88).m_171481_(-3.8F, -2.8F, 6.5F, 7.6F, 5.6F, 6.0F),
			PartPose.m_171419_(0.0F, 19.8F, 0.0F)
		);
		rift.m_171599_(
			"crown",
			CubeListBuilder.m_171558_()
				.m_171514_(36, 58).m_171481_(-3.8F, -5.2F, -3.0F, 7.6F, 3.2F, 4.8F)
				.m_171514_(62, 58).m_171481_(-0.7F, -9.2F, -0.7F, 1.4F, 4.5F, 1.4F),
			PartPose.m_171419_(0.0F, 0.0F, -5.4F)
		);
		rift.m_171599_(
			"fin_left",
			CubeListBuilder.m_171558_()
				.m_171514_(72, 58).m_171481_(0.0F, -4.0F, -4.0F, 0.8F, 8.0F, 8.0F)
				.m_171514_(90, 58).m_171481_(0.6F, -2.4F, -1.8F, 3.5F, 4.8F, 3.6F),
			PartPose.m_171423_(4.2F, -0.5F, 1.5F, 0.0F, 0.2F, -0.22F)
		);
		// The box x ranges −0.8..0 and −4.1..−0.6 mirror the left fin's 0..0.8 and 0.6..4.1 about
		// the centre line, together with the negated pivot x and rotation signs.
		rift.m_171599_(
			"fin_right",
			CubeListBuilder.m_171558_()
				.m_171514_(72, 58).m_171480_().m_171481_(-0.8F, -4.0F, -4.0F, 0.8F, 8.0F, 8.0F)
				.m_171514_(90, 58).m_171480_().m_171481_(-4.1F, -2.4F, -1.8F, 3.5F, 4.8F, 3.6F),
			PartPose.m_171423_(-4.2F, -0.5F, 1.5F, 0.0F, -0.2F, 0.22F)
		);
	}

	/**
	 * Builds one 2.4 by 6 by 2.4 leg centred on its pivot in x and z and running 6 units along
	 * positive y from it. m_171480_ is called before the box is added, the same order used by the
	 * hand-built right-side parts.
	 */
	private static void addLeg(PartDefinition parent, String name, float x, float y, float z, boolean mirror, int v) {
		CubeListBuilder leg = CubeListBuilder.m_171558_().m_171514_(92, v);
		if (mirror) {
			leg.m_171480_();
		}
		parent.m_171599_(name, leg.m_171481_(-1.2F, 0.0F, -1.2F, 2.4F, 6.0F, 2.4F), PartPose.m_171419_(x, y, z));
	}

	@Override
	public void m_6973_(MaggotBiomeMonsterEntity monster, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// The animate and pose steps below only add to or subtract from part fields, so they rely
		// on this pass to give every part a fixed starting point each frame; otherwise their
		// offsets would pile up across frames.
		root.m_171331_().forEach(ModelPart::m_233569_);
		// The frame is sampled before any part changes but applied only at the end in
		// applyGeckoPose, after the procedural motion.
		MaggotGeoAnimationBridge.Frame geo = MaggotGeoAnimationBridge.sample(monster, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
		// Each line compares variant() with a different constant, so exactly one of the six bodies
		// gets true and the other five get false.
		mire.f_104207_ = monster.variant() == MaggotBiomeMonsterEntity.Variant.MIRE_LEECH;
		carrion.f_104207_ = monster.variant() == MaggotBiomeMonsterEntity.Variant.CARRION_STALKER;
		bone.f_104207_ = monster.variant() == MaggotBiomeMonsterEntity.Variant.BONE_BURROWER;
		frost.f_104207_ = monster.variant() == MaggotBiomeMonsterEntity.Variant.FROST_ANTLER;
		cinder.f_104207_ = monster.variant() == MaggotBiomeMonsterEntity.Variant.CINDER_MAW;
		rift.f_104207_ = monster.variant() == MaggotBiomeMonsterEntity.Variant.RIFT_MITE;

		// With the other two arguments 0 and 1, limbSwingAmount 0.4 passes 0.7 here. gait follows
		// limbSwing, idle follows ageInTicks, and m_14179_ builds drive from move, idle and gait.
		float move = Mth.m_14036_(limbSwingAmount * 1.75F, 0.0F, 1.0F);
		float gait = limbSwing * 0.92F;
		float idle = ageInTicks * 0.1F;
		float drive = Mth.m_14179_(move, idle, gait);
		float swing = Mth.m_14031_(Mth.m_14116_(f_102608_) * (float)Math.PI);
		// Read with 0.0F as its argument; every animate method scales its ability terms by this
		// value, so 0 removes those terms entirely.
		float basicAbility = monster.getAbilityAnimationProgress(0.0F);

		// Carrion and frost receive gait rather than drive, so their legs follow limbSwing alone.
		// This switch statement has no default, so a variant not listed here would get no
		// procedural motion.
		switch (monster.variant()) {
			case MIRE_LEECH -> animateMire(drive, move, ageInTicks, swing, basicAbility);
			case CARRION_STALKER -> animateCarrion(gait, move, ageInTicks, swing, basicAbility);
			case BONE_BURROWER -> animateBone(drive, move, ageInTicks, swing, basicAbility);
			case FROST_ANTLER -> animateFrost(gait, move, ageInTicks, swing, basicAbility);
			case CINDER_MAW -> animateCinder(drive, move, ageInTicks, swing, basicAbility);
			case RIFT_MITE -> animateRift(drive, move, ageInTicks, swing, basicAbility);
		}
		applyGeckoPose(monster, geo);
	}

	/**
	 * The first switch is an expression with no default, so Java requires it to cover every
	 * variant; a new constant will not compile until it is added here. Body channels come first,
	 * and then channels for that variant's own children.
	 */
	private void applyGeckoPose(MaggotBiomeMonsterEntity monster, MaggotGeoAnimationBridge.Frame geo) {
		ModelPart body = switch (monster.variant()) {
			case MIRE_LEECH -> mire;
			case CARRION_STALKER -> carrion;
			case BONE_BURROWER -> bone;
			case FROST_ANTLER -> frost;
			case CINDER_MAW -> cinder;
			case RIFT_MITE -> rift;
		};
		geo.apply(body, "locomotion", 0.26F, 0.34F);
		geo.apply(body, "body", 0.44F, 0.34F);
		geo.apply(body, "action_body", 0.48F, 0.46F);
		geo.apply(body, "ability", 0.42F, 0.48F);

		switch (monster.variant()) {
			case MIRE_LEECH -> applyPairedPose(geo, mire.m_171324_("jaw_left"), mire.m_171324_("jaw_right"), 0.74F);
			case CARRION_STALKER -> {
				geo.apply(carrion.m_171324_("cap"), "action_head", 0.46F, 0.42F);
				applyLegPose(geo, carrion, "carrion_leg_");
			}
			case BONE_BURROWER -> geo.apply(bone.m_171324_("drill"), "action_head", 0.58F, 0.54F);
			case FROST_ANTLER -> {
				applyPairedPose(geo, frost.m_171324_("antler_left"), frost.m_171324_("antler_right"), 0.54F);
				applyLegPose(geo, frost, "frost_leg_");
			}
			case CINDER_MAW -> applyPairedPose(geo, cinder.m_171324_("mandible_left"), cinder.m_171324_("mandible_right"), 0.76F);
			case RIFT_MITE -> {
				// Both fins take the same "wings" channel with opposite-signed sensitivities, 0.54
				// and −0.54, and 0.0 as the second factor.
				geo.apply(rift.m_171324_("fin_left"), "wings", 0.54F, 0.0F);
				geo.apply(rift.m_171324_("fin_right"), "wings", -0.54F, 0.0F);
				geo.apply(rift.m_171324_("crown"), "action_head", 0.42F, 0.48F);
			}
		}
	}

	/**
	 * The left part takes "action_left" and the right takes "action_right" with one shared
	 * sensitivity; mire passes 0.74, frost 0.54 and cinder 0.76.
	 */
	private static void applyPairedPose(MaggotGeoAnimationBridge.Frame geo, ModelPart left, ModelPart right, float sensitivity) {
		geo.apply(left, "action_left", sensitivity, 0.0F);
		geo.apply(right, "action_right", sensitivity, 0.0F);
	}

	/**
	 * fl and br get 0.36 and fr and bl get −0.36 on "legs", the same diagonal pairing that
	 * animateLegs uses; "action_legs" then goes to all four at 0.44.
	 */
	private static void applyLegPose(MaggotGeoAnimationBridge.Frame geo, ModelPart parent, String prefix) {
		for (String side : LEG_SUFFIXES) {
			geo.apply(parent.m_171324_(prefix + side), "legs", side.equals("fl") || side.equals("br") ? 0.36F : -0.36F, 0.2F);
			geo.apply(parent.m_171324_(prefix + side), "action_legs", 0.44F, 0.22F);
		}
	}

	private void animateMire(float drive, float move, float ageInTicks, float swing, float ability) {
		// The crawl amplitude is 0.06 at move 0, leaving only idle motion, and reaches 0.28 at
		// move 1.
		float crawl = Mth.m_14031_(drive) * (0.06F + move * 0.22F);
		mire.f_104204_ += crawl;
		mire.f_104205_ += Mth.m_14089_(drive * 0.82F) * (0.025F + move * 0.055F);
		mire.f_104203_ += Mth.m_14031_(drive * 2.0F) * move * 0.035F;
		mire.f_104201_ -= Math.abs(Mth.m_14031_(drive)) * move * 0.34F;
		ModelPart leftJaw = mire.m_171324_("jaw_left");
		ModelPart rightJaw = mire.m_171324_("jaw_right");
		float nibble = Mth.m_14031_(ageInTicks * 0.24F) * 0.055F;
		// With swing 1 and ability 0.5, bite is 0.62 + 0.12 = 0.74; it is subtracted from the left
		// jaw and added to the right, so the jaws move apart.
		float bite = swing * 0.62F + ability * 0.24F;
		leftJaw.f_104204_ -= nibble + bite;
		rightJaw.f_104204_ += nibble + bite;
		// Both fins use the same phase-shifted term with opposite sign; its amplitude factor rises
		// from 0.08 at move 0 to 0.34 at move 1, plus 0.18 per unit of ability.
		mire.m_171324_("fin_left").f_104205_ -= Mth.m_14031_(drive + 0.65F) * (0.08F + move * 0.26F) + ability * 0.18F;
		mire.m_171324_("fin_right").f_104205_ += Mth.m_14031_(drive + 0.65F) * (0.08F + move * 0.26F) + ability * 0.18F;
	}

	private void animateCarrion(float drive, float move, float ageInTicks, float swing, float ability) {
		// Here drive is the raw gait value passed from m_6973_; the legs swing with amount 0.94,
		// and the body bob uses twice the drive.
		animateLegs(carrion, "carrion_leg_", drive, move, 0.94F);
		carrion.f_104201_ -= Math.abs(Mth.m_14031_(drive * 2.0F)) * move * 0.42F;
		carrion.f_104203_ += Mth.m_14031_(drive) * move * 0.055F - swing * 0.2F;
		carrion.f_104205_ += Mth.m_14031_(drive * 0.5F) * move * 0.035F;
		ModelPart cap = carrion.m_171324_("cap");
		cap.f_104205_ += Mth.m_14031_(ageInTicks * 0.13F) * 0.035F + Mth.m_14031_(drive) * move * 0.055F;
		// The cap's y offset is zero at ability 0; at ability 1 it is 0.45 plus 0.2 times a term
		// driven by ageInTicks.
		cap.f_104201_ -= ability * (0.45F + Mth.m_14031_(ageInTicks * 0.72F) * 0.2F);
		cap.f_104203_ -= ability * 0.12F;
	}

	private void animateBone(float drive, float move, float ageInTicks, float swing, float ability) {
		bone.f_104204_ += Mth.m_14031_(drive) * (0.045F + move * 0.12F);
		bone.f_104205_ += Mth.m_14089_(drive) * move * 0.065F;
		bone.f_104201_ -= Math.abs(Mth.m_14031_(drive * 2.0F)) * move * 0.28F;
		bone.f_104203_ += ability * 0.28F - swing * 0.16F;
		ModelPart drill = bone.m_171324_("drill");
		// This value grows linearly with ageInTicks and never wraps. For example, ageInTicks 100
		// at move 0 and ability 0 gives 14.0, so it depends on the reset in m_6973_ to start from
		// the base pose each frame.
		drill.f_104205_ += ageInTicks * (0.14F + move * 0.32F) + ability * ageInTicks * 0.45F;
		drill.f_104202_ -= swing * 1.2F + ability * 0.9F;
		// Each plate's phase lags by 0.72 per index (plate 3 lags by 2.16), and Math.max keeps the
		// ability lift from going below zero before it is subtracted.
		for (int i = 0; i < 4; i++) {
			ModelPart plate = bone.m_171324_("plate_" + i);
			plate.f_104203_ += Mth.m_14031_(drive - i * 0.72F) * (0.035F + move * 0.08F);
			plate.f_104201_ -= Math.max(0.0F, Mth.m_14031_(ageInTicks * 0.7F - i * 0.55F)) * ability * 0.34F;
		}
	}

	private void animateFrost(float drive, float move, float ageInTicks, float swing, float ability) {
		animateLegs(frost, "frost_leg_", drive, move, 0.82F);
		frost.f_104201_ -= Math.abs(Mth.m_14031_(drive * 2.0F)) * move * 0.38F;
		// Unlike carrion, frost adds swing and ability to the same body field instead of
		// subtracting swing.
		frost.f_104203_ += Mth.m_14031_(drive) * move * 0.065F + swing * 0.2F + ability * 0.18F;
		frost.f_104205_ += Mth.m_14031_(drive * 0.5F) * move * 0.025F;
		ModelPart left = frost.m_171324_("antler_left");
		ModelPart right = frost.m_171324_("antler_right");
		float sway = Mth.m_14031_(ageInTicks * 0.12F) * 0.025F;
		left.f_104205_ += sway - swing * 0.11F - ability * 0.18F;
		// The right antler subtracts the exact expression the left one adds, so the pair stays
		// symmetric.
		right.f_104205_ -= sway - swing * 0.11F - ability * 0.18F;
		left.f_104203_ -= ability * 0.25F;
		right.f_104203_ -= ability * 0.25F;
	}

	private void animateCinder(float drive, float move, float ageInTicks, float swing, float ability) {
		cinder.f_104201_ -= Math.abs(Mth.m_14031_(drive * 2.0F)) * move * 0.35F;
		cinder.f_104204_ += Mth.m_14031_(drive) * (0.045F + move * 0.13F);
		cinder.f_104205_ += Mth.m_14089_(drive * 0.78F) * (0.025F + move * 0.05F);
		cinder.f_104203_ -= swing * 0.18F;
		ModelPart left = cinder.m_171324_("mandible_left");
		ModelPart right = cinder.m_171324_("mandible_right");
		float glow = Mth.m_14031_(ageInTicks * 0.22F) * 0.06F;
		// At ability 0, open is only swing * 0.58; at ability 1 with swing 0, it is 0.42 plus 0.1
		// times a term driven by ageInTicks.
		float open = swing * 0.58F + ability * (0.42F + Mth.m_14031_(ageInTicks * 0.9F) * 0.1F);
		left.f_104204_ -= glow + open;
		right.f_104204_ += glow + open;
		cinder.m_171324_("mask").f_104203_ -= ability * 0.18F;
		for (int i = 0; i < 4; i++) {
			ModelPart plate = cinder.m_171324_("ember_plate_" + i);
			// At ability 0 the whole y term is zero, and the plates keep only the small z sway
			// below; the index offsets shift each plate's phase by 0.8.
			plate.f_104201_ -= ability * (0.12F + Math.max(0.0F, Mth.m_14031_(ageInTicks * 0.58F - i * 0.8F)) * 0.48F);
			plate.f_104205_ += Mth.m_14031_(ageInTicks * 0.14F + i) * 0.018F;
		}
	}

	private void animateRift(float drive, float move, float ageInTicks, float swing, float ability) {
		// This y term and part of the z term below depend only on ageInTicks, so the body keeps
		// moving when move is 0.
		rift.f_104201_ += Mth.m_14031_(ageInTicks * 0.22F) * 0.24F;
		rift.f_104204_ += Mth.m_14031_(drive) * (0.055F + move * 0.16F);
		rift.f_104205_ += Mth.m_14089_(drive) * move * 0.12F + Mth.m_14031_(ageInTicks * 0.11F) * 0.025F;
		rift.f_104203_ -= move * 0.09F + swing * 0.16F;
		ModelPart left = rift.m_171324_("fin_left");
		ModelPart right = rift.m_171324_("fin_right");
		// Flutter speed and size both grow with move: the factors are 0.42 and 0.12 at move 0, and
		// 0.76 and 0.28 at move 1.
		float flutter = Mth.m_14031_(ageInTicks * (0.42F + move * 0.34F)) * (0.12F + move * 0.16F);
		left.f_104205_ -= flutter + ability * 0.32F;
		right.f_104205_ += flutter + ability * 0.32F;
		ModelPart crown = rift.m_171324_("crown");
		// Like the bone drill, this grows with ageInTicks without wrapping and relies on the
		// per-frame reset.
		crown.f_104204_ += ageInTicks * 0.025F;
		crown.f_104201_ -= ability * 0.75F;
		crown.f_104205_ += Mth.m_14031_(ageInTicks * 0.7F) * ability * 0.18F;
	}

	// Diagonal gait: front-left pairs with back-right, front-right with back-left.
	private static void animateLegs(ModelPart parent, String prefix, float drive, float move, float amount) {
		ModelPart fl = parent.m_171324_(prefix + "fl");
		ModelPart fr = parent.m_171324_(prefix + "fr");
		ModelPart bl = parent.m_171324_(prefix + "bl");
		ModelPart br = parent.m_171324_(prefix + "br");
		// back uses drive shifted by π, half a cycle away from front; both scale by move, so at
		// move 0 the legs get no swing and no lift.
		float front = Mth.m_14089_(drive) * amount * move;
		float back = Mth.m_14089_(drive + (float)Math.PI) * amount * move;
		fl.f_104203_ += front;
		br.f_104203_ += front;
		fr.f_104203_ += back;
		bl.f_104203_ += back;
		// Math.max drops the negative half, so each diagonal pair lifts only while its own term is
		// positive; the lift is then scaled by 0.65.
		float liftFront = Math.max(0.0F, Mth.m_14031_(drive)) * move;
		float liftBack = Math.max(0.0F, Mth.m_14031_(drive + (float)Math.PI)) * move;
		fl.f_104201_ -= liftFront * 0.65F;
		br.f_104201_ -= liftFront * 0.65F;
		fr.f_104201_ -= liftBack * 0.65F;
		bl.f_104201_ -= liftBack * 0.65F;
		// Left legs add and right legs subtract the same form, 0.08 minus 0.08 times that pair's
		// lift; a lift of 0 gives 0.08 and a lift of 1 gives 0.
		fl.f_104205_ += 0.08F - liftFront * 0.08F;
		bl.f_104205_ += 0.08F - liftBack * 0.08F;
		fr.f_104205_ -= 0.08F - liftBack * 0.08F;
		br.f_104205_ -= 0.08F - liftFront * 0.08F;
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Forwards every argument unchanged to the root's m_104306_, so all six bodies are passed
		// to it on every call.
		root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
