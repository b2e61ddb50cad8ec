/*
 * Defines two unrelated boss bodies in one model layer and poses whichever one matches the
 * entity's variant each frame. createBodyLayer builds both part trees under a shared root, and the
 * constructor then looks up the parts it animates by the same names. Each frame, the setup
 * override first runs over every part and sets a flag on the two top-level subtrees to opposite
 * values. It then adds procedural motion (gait, breathing, hover, attack poses) and finally layers
 * sampled animation-bridge channels on top. Rendering hands the whole root tree to a single call.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lansavik.MaggotDimensionBossEntity;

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

/**
 * Serves both the infernal and the void boss, so a single model instance holds part references for
 * both trees even though each frame poses only one of them.
 */
public final class MaggotDimensionBossModel extends EntityModel<MaggotDimensionBossEntity> {
	/**
	 * Paired with createBodyLayer; the layer registered under this location must be the one built
	 * there, or the constructor's name lookups will not find their parts.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
		ResourceLocation.fromNamespaceAndPath("lansavik", "dimension_bosses"),
		"main"
	);

	/**
	 * Kept so the setup method can run over every descendant part and so rendering can start from
	 * the top of both trees.
	 */
	private final ModelPart root;
	private final ModelPart infernal;
	private final ModelPart infernalHead;
	private final ModelPart infernalJaw;
	private final ModelPart infernalManeLeft;
	private final ModelPart infernalManeRight;
	private final ModelPart infernalFurnace;
	private final ModelPart infernalTailBase;
	private final ModelPart infernalTailTip;
	private final ModelPart infernalHammer;
	/**
	 * Index order is relied on everywhere: 0 left front, 1 right front, 2 left back, 3 right back.
	 * The gait pairs 0 with 3 and 1 with 2, and the slam and barrage cases move 0 and 1 or 2 and 3
	 * as front or back pairs.
	 */
	private final ModelPart[] infernalLegs = new ModelPart[4];
	private final ModelPart voidBody;
	private final ModelPart voidMask;
	private final ModelPart voidWingLeft;
	private final ModelPart voidWingRight;
	private final ModelPart voidWingTipLeft;
	private final ModelPart voidWingTipRight;
	private final ModelPart voidHalo;
	/**
	 * Both arrays are filled in one loop over indices 0 to 3, matching the four crystal_i and
	 * tendril_i parts built in addVoidWingSovereign.
	 */
	private final ModelPart[] voidCrystals = new ModelPart[4];
	private final ModelPart[] voidTendrils = new ModelPart[4];

	/**
	 * Each lookup walks down from a part found on an earlier line, so the order follows the
	 * hierarchy built in createBodyLayer (head under infernal, jaw under head, hammer under
	 * tail_tip under tail_base). Renaming a part in the builders without updating these strings
	 * breaks construction.
	 */
	public MaggotDimensionBossModel(ModelPart root) {
		this.root = root;
		this.infernal = root.m_171324_("infernal");
		this.infernalHead = infernal.m_171324_("head");
		this.infernalJaw = infernalHead.m_171324_("jaw");
		this.infernalManeLeft = infernalHead.m_171324_("mane_left");
		this.infernalManeRight = infernalHead.m_171324_("mane_right");
		this.infernalFurnace = infernal.m_171324_("furnace");
		this.infernalTailBase = infernal.m_171324_("tail_base");
		this.infernalTailTip = infernalTailBase.m_171324_("tail_tip");
		this.infernalHammer = infernalTailTip.m_171324_("hammer");
		this.infernalLegs[0] = infernal.m_171324_("leg_left_front");
		this.infernalLegs[1] = infernal.m_171324_("leg_right_front");
		this.infernalLegs[2] = infernal.m_171324_("leg_left_back");
		this.infernalLegs[3] = infernal.m_171324_("leg_right_back");
		this.voidBody = root.m_171324_("void");
		this.voidMask = voidBody.m_171324_("mask");
		this.voidWingLeft = voidBody.m_171324_("wing_left");
		this.voidWingRight = voidBody.m_171324_("wing_right");
		// Both wing tips use the name outer; this works because each one is looked up under its
		// own wing part.
		this.voidWingTipLeft = voidWingLeft.m_171324_("outer");
		this.voidWingTipRight = voidWingRight.m_171324_("outer");
		this.voidHalo = voidBody.m_171324_("halo");
		// Builds the names crystal_0 to crystal_3 and tendril_0 to tendril_3; the bound of 4 must
		// match the array sizes and the counts created in addVoidWingSovereign.
		for (int i = 0; i < 4; i++) {
			this.voidCrystals[i] = voidBody.m_171324_("crystal_" + i);
			this.voidTendrils[i] = voidBody.m_171324_("tendril_" + i);
		}
	}

	/**
	 * Both bodies are added under the same root, so one layer definition serves every variant;
	 * which body shows is decided per frame in the setup method, not here.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.m_171576_();
		addInfernalForgeBeast(root);
		addVoidWingSovereign(root);
		return LayerDefinition.m_171565_(mesh, 256, 256);
	}

	/**
	 * Builds the infernal beast facing negative z. The head, jaw and furnace sit at negative z,
	 * and the rump, back legs and tail run toward positive z, ending at the hammer on the tail
	 * tip.
	 */
	private static void addInfernalForgeBeast(PartDefinition root) {
		// Three overlapping boxes form the torso: front chest, a narrower waist from z 7 to 18,
		// and a wider rump from z 15 to 32. The tail base attaches near the rump's rear face at z
		// 31.
		PartDefinition beast = root.m_171599_(
			"infernal",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 58).m_171488_(-9.5F, -6.5F, -10.0F, 19.0F, 13.0F, 19.0F, new CubeDeformation(0.22F))
				.m_171514_(0, 92).m_171488_(-7.5F, -5.2F, 7.0F, 15.0F, 10.4F, 11.0F, new CubeDeformation(0.12F))
				.m_171514_(0, 116).m_171488_(-10.5F, -6.5F, 15.0F, 21.0F, 13.0F, 17.0F, new CubeDeformation(0.18F)),
			PartPose.m_171419_(0.0F, 14.2F, 0.0F)
		);

		beast.m_171599_("chest_cuirass",
			CubeListBuilder.m_171558_()
				.m_171514_(82, 54).m_171488_(-10.6F, -2.2F, -8.5F, 21.2F, 4.2F, 17.0F, new CubeDeformation(0.2F))
				.m_171514_(82, 77).m_171481_(-6.2F, -4.4F, -6.4F, 12.4F, 2.5F, 13.0F),
			PartPose.m_171423_(0.0F, -6.0F, -0.8F, -0.035F, 0.0F, 0.0F));
		beast.m_171599_("rump_cuirass",
			CubeListBuilder.m_171558_()
				.m_171514_(82, 95).m_171488_(-11.5F, -2.2F, -7.5F, 23.0F, 4.3F, 15.0F, new CubeDeformation(0.18F))
				.m_171514_(82, 117).m_171481_(-6.8F, -4.5F, -5.8F, 13.6F, 2.8F, 11.6F),
			PartPose.m_171423_(0.0F, -6.0F, 23.0F, 0.045F, 0.0F, 0.0F));
		// Each side helper takes a mirrored flag and a signed x. The right-hand copy gets the
		// negated x and mirrored cube origins, so the pair stays symmetric about x = 0.
		addShoulderPauldron(beast, "pauldron_left", 8.8F, false);
		addShoulderPauldron(beast, "pauldron_right", -8.8F, true);

		PartDefinition head = beast.m_171599_(
			"head",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 0).m_171488_(-7.2F, -5.5F, -8.0F, 14.4F, 10.5F, 10.5F, new CubeDeformation(0.18F))
				.m_171514_(50, 0).m_171488_(-5.2F, -2.8F, -14.0F, 10.4F, 6.2F, 7.0F, new CubeDeformation(0.10F))
				.m_171514_(50, 15).m_171481_(-7.8F, -6.8F, -6.5F, 15.6F, 2.6F, 7.0F),
			PartPose.m_171423_(0.0F, -0.8F, -9.0F, 0.04F, 0.0F, 0.0F)
		);

		PartDefinition jaw = head.m_171599_("jaw",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 25).m_171481_(-5.4F, -0.8F, -7.2F, 10.8F, 2.6F, 7.8F)
				.m_171514_(40, 26).m_171481_(-4.0F, -1.8F, -6.5F, 1.4F, 2.0F, 3.5F).m_171480_()
				.m_171514_(40, 26).m_171481_(2.6F, -1.8F, -6.5F, 1.4F, 2.0F, 3.5F),
			PartPose.m_171423_(0.0F, 3.3F, -7.0F, 0.10F, 0.0F, 0.0F));
		jaw.m_171599_("chin_ember",
			CubeListBuilder.m_171558_().m_171514_(50, 27).m_171481_(-2.8F, -0.6F, -3.0F, 5.6F, 1.2F, 5.0F),
			PartPose.m_171419_(0.0F, 1.5F, -3.0F));

		addCrownHorn(head, "horn_left", 5.3F, false);
		addCrownHorn(head, "horn_right", -5.3F, true);
		addManeBlade(head, "mane_left", 6.0F, false);
		addManeBlade(head, "mane_right", -6.0F, true);
		head.m_171599_("crown",
			CubeListBuilder.m_171558_()
				.m_171514_(96, 0).m_171481_(-1.5F, -8.5F, -1.6F, 3.0F, 9.0F, 3.2F)
				.m_171514_(110, 0).m_171481_(-5.0F, -5.8F, -1.0F, 10.0F, 2.0F, 2.0F),
			PartPose.m_171423_(0.0F, -5.4F, -1.5F, -0.16F, 0.0F, 0.0F));

		// The furnace shares its placement with the head at y -0.8, about z -9, so it sits under
		// and in front of the head; the CORRUPTION_BARRAGE case later pushes it along its third
		// offset.
		PartDefinition furnace = beast.m_171599_("furnace",
			CubeListBuilder.m_171558_()
				.m_171514_(150, 0).m_171481_(-5.8F, -4.4F, -2.0F, 11.6F, 8.8F, 4.0F)
				.m_171514_(150, 14).m_171481_(-4.2F, -3.0F, -2.8F, 8.4F, 6.0F, 1.2F)
				.m_171514_(150, 23).m_171481_(-6.8F, -1.0F, -1.5F, 13.6F, 2.0F, 3.0F),
			PartPose.m_171423_(0.0F, -0.8F, -9.4F, 0.0F, 0.0F, 0.0F));
		// Runs for i = -3, -1, 1 and 3, giving four bars two units apart centred on x = 0. The
		// part names therefore include a minus sign, as in grate_-3.
		for (int i = -3; i <= 3; i += 2) {
			furnace.m_171599_("grate_" + i,
				CubeListBuilder.m_171558_().m_171514_(184, 0).m_171481_(-0.45F, -3.0F, -0.5F, 0.9F, 6.0F, 1.0F),
				PartPose.m_171419_(i, 0.0F, -3.0F));
		}

		addBackVent(beast, "vent_left", 5.4F, false);
		addBackVent(beast, "vent_right", -5.4F, true);

		// The last argument is the leg's index in infernalLegs and also picks its texture row and
		// front or back rotations; it must agree with the constructor's lookup order.
		addRoyalForgeLeg(beast, "leg_left_front", 8.2F, 2.2F, -4.5F, false, 0);
		addRoyalForgeLeg(beast, "leg_right_front", -8.2F, 2.2F, -4.5F, true, 1);
		addRoyalForgeLeg(beast, "leg_left_back", 8.8F, 2.4F, 22.0F, false, 2);
		addRoyalForgeLeg(beast, "leg_right_back", -8.8F, 2.4F, 22.0F, true, 3);

		PartDefinition tailBase = beast.m_171599_("tail_base",
			CubeListBuilder.m_171558_().m_171514_(92, 139).m_171481_(-3.2F, -3.2F, -1.0F, 6.4F, 6.4F, 13.0F),
			PartPose.m_171423_(0.0F, -0.4F, 31.0F, -0.16F, 0.0F, 0.0F));
		PartDefinition tailTip = tailBase.m_171599_("tail_tip",
			CubeListBuilder.m_171558_().m_171514_(128, 139).m_171481_(-2.5F, -2.5F, -1.0F, 5.0F, 5.0F, 11.0F),
			PartPose.m_171423_(0.0F, 0.0F, 11.0F, 0.18F, 0.0F, 0.0F));
		tailTip.m_171599_("hammer",
			CubeListBuilder.m_171558_()
				.m_171514_(164, 136).m_171481_(-7.5F, -5.0F, -3.5F, 15.0F, 10.0F, 8.0F)
				.m_171514_(164, 156).m_171481_(-5.2F, -6.2F, -2.2F, 10.4F, 2.0F, 5.4F),
			PartPose.m_171423_(0.0F, 0.0F, 10.0F, 0.0F, 0.0F, 0.0F));
	}

	/**
	 * Mirroring places the side plate on the other side of the pauldron's centre: 2.8 to 6.0
	 * unmirrored versus -6.0 to -2.8 mirrored. The roll sign flips with it.
	 */
	private static void addShoulderPauldron(PartDefinition parent, String name, float x, boolean mirrored) {
		CubeListBuilder builder = CubeListBuilder.m_171558_().m_171514_(142, 52);
		if (mirrored) builder.m_171480_();
		parent.m_171599_(name,
			builder.m_171481_(-4.5F, -3.0F, -5.0F, 9.0F, 5.5F, 10.0F)
				.m_171514_(142, 69).m_171481_(mirrored ? -6.0F : 2.8F, -1.8F, -3.6F, 3.2F, 4.0F, 7.2F),
			PartPose.m_171423_(x, -3.2F, -1.8F, 0.0F, 0.0F, mirrored ? -0.14F : 0.14F));
	}

	/**
	 * The horn box spans x 0 to 2.2, or -2.2 to 0 when mirrored, so both horns grow outward from
	 * their anchor. The tip is offset by half that width (±1.1) to stay centred on the horn.
	 */
	private static void addCrownHorn(PartDefinition head, String name, float x, boolean mirrored) {
		CubeListBuilder builder = CubeListBuilder.m_171558_().m_171514_(64, 28);
		if (mirrored) builder.m_171480_();
		PartDefinition horn = head.m_171599_(name,
			builder.m_171481_(mirrored ? -2.2F : 0.0F, -1.6F, -1.6F, 2.2F, 3.2F, 13.0F),
			PartPose.m_171423_(x, -4.0F, -4.0F, -0.18F, mirrored ? -0.52F : 0.52F, mirrored ? -0.18F : 0.18F));
		horn.m_171599_("tip",
			CubeListBuilder.m_171558_().m_171514_(96, 28).m_171481_(-0.8F, -0.8F, 0.0F, 1.6F, 1.6F, 8.0F),
			PartPose.m_171423_(mirrored ? -1.1F : 1.1F, 0.0F, 11.2F, -0.20F, mirrored ? -0.22F : 0.22F, 0.0F));
	}

	/**
	 * Same outward-growing pattern as the horns: the blade spans 0 to 2 or -2 to 0, and the fin
	 * beside it sits beyond that at 2.0 to 4.8 or -4.8 to -2.0.
	 */
	private static void addManeBlade(PartDefinition head, String name, float x, boolean mirrored) {
		CubeListBuilder builder = CubeListBuilder.m_171558_().m_171514_(116, 28);
		if (mirrored) builder.m_171480_();
		head.m_171599_(name,
			builder.m_171481_(mirrored ? -2.0F : 0.0F, -5.5F, -4.0F, 2.0F, 12.0F, 12.0F)
				.m_171514_(144, 32).m_171481_(mirrored ? -4.8F : 2.0F, -3.2F, -1.0F, 2.8F, 6.4F, 8.0F),
			PartPose.m_171423_(x, -0.2F, 0.5F, 0.0F, mirrored ? -0.12F : 0.12F, mirrored ? -0.18F : 0.18F));
	}

	/**
	 * Creates vent_left and vent_right directly under the infernal part. These names are not
	 * cached as fields; the CORRUPTION_BARRAGE case looks them up by these exact names every
	 * frame.
	 */
	private static void addBackVent(PartDefinition parent, String name, float x, boolean mirrored) {
		CubeListBuilder builder = CubeListBuilder.m_171558_().m_171514_(190, 0);
		if (mirrored) builder.m_171480_();
		parent.m_171599_(name,
			builder.m_171481_(-1.8F, -7.5F, -1.8F, 3.6F, 8.0F, 3.6F)
				.m_171514_(190, 13).m_171481_(-2.5F, -9.0F, -2.5F, 5.0F, 2.0F, 5.0F),
			PartPose.m_171423_(x, -5.5F, 6.0F, -0.12F, 0.0F, mirrored ? 0.08F : -0.08F));
	}

	/**
	 * Builds a three-level chain of upper, lower and hoof under the given name; animateInfernal
	 * finds the lower and hoof levels by these child names. The offset picks the texture row and
	 * whether front or back angles apply.
	 */
	private static void addRoyalForgeLeg(PartDefinition parent, String name, float x, float y, float z, boolean mirrored, int offset) {
		// Rows are 21 apart: offset 0 uses row 166, 1 uses 187, 2 uses 208, 3 uses 229. The lower
		// and hoof boxes reuse the same row at u 52 and 70.
		CubeListBuilder builder = CubeListBuilder.m_171558_().m_171514_(0, 166 + offset * 21);
		if (mirrored) builder.m_171480_();
		// offset < 2 marks the front legs, indices 0 and 1. For example, a mirrored front leg gets
		// 0.12 as its middle angle, and a mirrored back leg gets -0.10.
		PartDefinition upper = parent.m_171599_(name,
			builder.m_171481_(mirrored ? -7.0F : 0.0F, -2.3F, -2.5F, 7.0F, 5.0F, 5.0F)
				.m_171514_(26, 166 + offset * 21).m_171481_(mirrored ? -6.2F : 0.2F, -3.6F, -3.3F, 6.0F, 2.2F, 6.6F),
			PartPose.m_171423_(x, y, z, 0.0F, offset < 2 ? (mirrored ? 0.12F : -0.12F) : (mirrored ? -0.10F : 0.10F), mirrored ? -0.26F : 0.26F));
		CubeListBuilder lowerBuilder = CubeListBuilder.m_171558_().m_171514_(52, 166 + offset * 21);
		if (mirrored) lowerBuilder.m_171480_();
		// The lower segment hangs from the outer end of the upper box, at x ±6 of its 7-unit
		// width. The hoof is then placed 7 units further down, inside the lower box's 8-unit
		// height.
		PartDefinition lower = upper.m_171599_("lower",
			lowerBuilder.m_171481_(-2.0F, -0.6F, -2.0F, 4.0F, 8.0F, 4.0F),
			PartPose.m_171423_(mirrored ? -6.0F : 6.0F, 1.2F, 0.0F, offset < 2 ? -0.12F : 0.10F, 0.0F, mirrored ? 0.30F : -0.30F));
		lower.m_171599_("hoof",
			CubeListBuilder.m_171558_().m_171514_(70, 166 + offset * 21).m_171481_(-2.8F, -0.4F, -4.5F, 5.6F, 3.0F, 7.0F),
			PartPose.m_171423_(0.0F, 7.0F, 0.0F, offset < 2 ? -0.10F : 0.08F, 0.0F, 0.0F));
	}

	/**
	 * Builds the upright void body: a central block with mask, keel, two jointed wings, a halo
	 * behind it, four floating crystals and four hanging tendrils.
	 */
	private static void addVoidWingSovereign(PartDefinition root) {
		PartDefinition sovereign = root.m_171599_(
			"void",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 52).m_171488_(-6.5F, -8.0F, -6.5F, 13.0F, 16.0F, 13.0F, new CubeDeformation(0.18F))
				.m_171514_(56, 52).m_171481_(-4.5F, -11.0F, -4.5F, 9.0F, 4.0F, 9.0F)
				.m_171514_(56, 67).m_171481_(-4.0F, 7.0F, -4.0F, 8.0F, 5.0F, 8.0F),
			PartPose.m_171419_(0.0F, 16.5F, 0.0F)
		);

		sovereign.m_171599_("keel",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 84).m_171481_(-2.0F, -4.0F, -9.0F, 4.0F, 8.0F, 18.0F)
				.m_171514_(46, 84).m_171481_(-1.0F, 3.0F, -7.0F, 2.0F, 8.0F, 14.0F),
			PartPose.m_171419_(0.0F, 0.0F, 4.0F));

		PartDefinition mask = sovereign.m_171599_("mask",
			CubeListBuilder.m_171558_()
				.m_171514_(0, 0).m_171488_(-5.5F, -6.0F, -3.0F, 11.0F, 12.0F, 5.0F, new CubeDeformation(0.2F))
				.m_171514_(34, 0).m_171481_(-3.0F, -3.5F, -6.0F, 6.0F, 7.0F, 4.0F)
				.m_171514_(34, 13).m_171481_(-1.5F, 3.0F, -7.5F, 3.0F, 4.0F, 3.0F),
			PartPose.m_171419_(0.0F, -1.0F, -7.0F));
		mask.m_171599_("crown_left",
			CubeListBuilder.m_171558_().m_171514_(56, 0).m_171481_(-1.0F, -8.0F, -1.0F, 2.0F, 9.0F, 2.0F),
			PartPose.m_171423_(3.2F, -5.0F, 0.0F, 0.0F, 0.0F, 0.28F));
		mask.m_171599_("crown_right",
			CubeListBuilder.m_171558_().m_171514_(56, 0).m_171480_().m_171481_(-1.0F, -8.0F, -1.0F, 2.0F, 9.0F, 2.0F),
			PartPose.m_171423_(-3.2F, -5.0F, 0.0F, 0.0F, 0.0F, -0.28F));

		addVoidWing(sovereign, "wing_left", 5.0F, false);
		addVoidWing(sovereign, "wing_right", -5.0F, true);

		// The halo's last angle is π/4, turning its crossed bars 45 degrees into an X shape;
		// animateVoid keeps adding to that same angle as ageInTicks grows.
		sovereign.m_171599_("halo",
			CubeListBuilder.m_171558_()
				.m_171514_(96, 0).m_171481_(-14.0F, -1.0F, -1.0F, 28.0F, 2.0F, 2.0F)
				.m_171514_(96, 6).m_171481_(-1.0F, -14.0F, -1.0F, 2.0F, 28.0F, 2.0F)
				.m_171514_(96, 38).m_171481_(-8.0F, -8.0F, -0.7F, 16.0F, 16.0F, 1.4F),
			PartPose.m_171423_(0.0F, -1.0F, 6.8F, 0.0F, 0.0F, (float) Math.PI * 0.25F));

		// Each row is one crystal's x, y, z placement. The signs vary per row, so the four
		// crystals sit in different quadrants around the body.
		float[][] crystalPositions = {
			{11.0F, -9.0F, -5.0F},
			{-11.0F, -7.0F, 4.0F},
			{9.0F, 8.0F, 6.0F},
			{-9.0F, 9.0F, -4.0F}
		};
		// Rotations scale with the index, so crystal 0 is unrotated and crystal 3 gets 0.60, 1.05
		// and 0.54. Texture columns step by 18: 160, 178, 196, 214.
		for (int i = 0; i < crystalPositions.length; i++) {
			float[] p = crystalPositions[i];
			sovereign.m_171599_("crystal_" + i,
				CubeListBuilder.m_171558_()
					.m_171514_(160 + i * 18, 0).m_171481_(-2.0F, -4.0F, -2.0F, 4.0F, 8.0F, 4.0F)
					.m_171514_(160 + i * 18, 14).m_171481_(-1.2F, -6.0F, -1.2F, 2.4F, 2.0F, 2.4F),
				PartPose.m_171423_(p[0], p[1], p[2], 0.20F * i, 0.35F * i, 0.18F * i));
		}

		// Four tendril x positions symmetric about the centre. Even indices sit at z 4 and odd
		// ones at z 6, staggering neighbours front to back.
		float[] tendrilX = {-4.5F, -1.6F, 1.6F, 4.5F};
		for (int i = 0; i < tendrilX.length; i++) {
			addVoidTendril(sovereign, "tendril_" + i, tendrilX[i], i % 2 == 0 ? 4.0F : 6.0F, i);
		}
	}

	/**
	 * The inner wing spans 0 to 20 in x (or -20 to 0 when mirrored). The outer panel is attached
	 * at ±19, just inside the inner panel's far edge, so the tip folds from there.
	 */
	private static void addVoidWing(PartDefinition parent, String name, float x, boolean mirrored) {
		CubeListBuilder builder = CubeListBuilder.m_171558_().m_171514_(0, 116);
		if (mirrored) builder.m_171480_();
		PartDefinition inner = parent.m_171599_(name,
			builder.m_171481_(mirrored ? -20.0F : 0.0F, -1.0F, -10.0F, 20.0F, 2.0F, 20.0F)
				.m_171514_(0, 140).m_171481_(mirrored ? -16.0F : 0.0F, -2.0F, -7.0F, 16.0F, 1.0F, 14.0F),
			PartPose.m_171423_(x, -2.0F, 0.0F, 0.05F, mirrored ? -0.10F : 0.10F, mirrored ? 0.18F : -0.18F));
		CubeListBuilder outerBuilder = CubeListBuilder.m_171558_().m_171514_(76, 116);
		if (mirrored) outerBuilder.m_171480_();
		// Named outer on both sides; the constructor tells the two apart only by looking each up
		// under its own wing.
		inner.m_171599_("outer",
			outerBuilder.m_171481_(mirrored ? -18.0F : 0.0F, -0.8F, -7.0F, 18.0F, 1.6F, 14.0F)
				.m_171514_(76, 134).m_171481_(mirrored ? -14.0F : 0.0F, -1.5F, -4.5F, 14.0F, 1.0F, 9.0F),
			PartPose.m_171423_(mirrored ? -19.0F : 19.0F, 0.0F, 1.0F, 0.0F, mirrored ? -0.18F : 0.18F, mirrored ? 0.12F : -0.12F));
	}

	/**
	 * Each tendril is a two-segment chain; the tip is attached 10 units down the 11-unit base, and
	 * animateVoid finds it by the name tip during SWARM_CALL.
	 */
	private static void addVoidTendril(PartDefinition parent, String name, float x, float z, int offset) {
		// The last angle (offset - 1.5) * 0.08 gives -0.12, -0.04, 0.04 and 0.12 for offsets 0 to
		// 3, a symmetric fan. Even and odd offsets tilt the opposite way on the first angle, and
		// the tip counter-tilts.
		PartDefinition tendril = parent.m_171599_(name,
			CubeListBuilder.m_171558_().m_171514_(0 + offset * 12, 160).m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 11.0F, 2.0F),
			PartPose.m_171423_(x, 8.0F, z, offset % 2 == 0 ? 0.14F : -0.14F, 0.0F, (offset - 1.5F) * 0.08F));
		tendril.m_171599_("tip",
			CubeListBuilder.m_171558_().m_171514_(0 + offset * 12, 176).m_171481_(-0.75F, 0.0F, -0.75F, 1.5F, 10.0F, 1.5F),
			PartPose.m_171423_(0.0F, 10.0F, 0.0F, offset % 2 == 0 ? -0.24F : 0.24F, 0.0F, 0.0F));
	}

	/**
	 * Per-frame pose setup. Every step after the first pass only adds to or subtracts from part
	 * values, so the order is fixed: all-parts pass, variant flags, procedural animation for the
	 * active body, then the bridge overlay.
	 */
	@Override
	public void m_6973_(
		MaggotDimensionBossEntity entity,
		float limbSwing,
		float limbSwingAmount,
		float ageInTicks,
		float netHeadYaw,
		float headPitch
	) {
		// Must run first. All later code uses += and -= on part values, so without this pass the
		// offsets from earlier frames would pile up.
		this.root.m_171331_().forEach(ModelPart::m_233569_);
		// The frame is sampled before any procedural changes but applied only at the end, after
		// animateInfernal or animateVoid have added their offsets.
		MaggotGeoAnimationBridge.Frame frame = MaggotGeoAnimationBridge.sample(
			entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch
		);
		// Any variant other than INFERNAL_BROOD_COLOSSUS takes the void path. The two flags below
		// always hold opposite values.
		boolean infernal = entity.variant() == MaggotDimensionBossEntity.Variant.INFERNAL_BROOD_COLOSSUS;
		this.infernal.f_104207_ = infernal;
		this.voidBody.f_104207_ = !infernal;
		// Windup is read once here and passed down. Both animate methods also read recovery
		// themselves, and recovery takes priority over windup when it is above zero.
		float windup = entity.getAttackWindupProgress(0.0F);
		if (infernal) {
			animateInfernal(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, windup);
		} else {
			animateVoid(entity, ageInTicks, netHeadYaw, headPitch, windup);
		}
		// Runs last, so bridge channels are layered on top of the procedural pose; calling it
		// earlier would not change the sum, but any absolute assignment added later would
		// overwrite it.
		applyGeckoPose(frame, infernal);
	}

	/**
	 * Maps named bridge channels onto the parts of the active body. Each part can take several
	 * channels, and the results add up. Negative weights on the right wing and right tip mirror
	 * the left side.
	 */
	private void applyGeckoPose(MaggotGeoAnimationBridge.Frame frame, boolean infernal) {
		if (infernal) {
			frame.apply(this.infernal, "locomotion", 0.30F, 0.34F);
			frame.apply(this.infernal, "body", 0.42F, 0.34F);
			frame.apply(this.infernal, "action_body", 0.46F, 0.42F);
			frame.apply(this.infernalHead, "head", 0.42F, 0.36F);
			frame.apply(this.infernalHead, "action_head", 0.50F, 0.50F);
			frame.apply(this.infernalJaw, "action_left", 0.36F, 0.0F);
			frame.apply(this.infernalTailBase, "tail", 0.52F, 0.30F);
			frame.apply(this.infernalTailTip, "action_tail", 0.58F, 0.32F);
			for (int i = 0; i < this.infernalLegs.length; i++) {
				// Gives the diagonal pairs (0 with 3, 1 with 2) opposite signs on the legs
				// channel, matching the trot pairing used in animateInfernal.
				float sideSwing = (i == 0 || i == 3) ? 1.0F : -1.0F;
				frame.apply(this.infernalLegs[i], "legs", 0.30F * sideSwing, 0.20F);
				frame.apply(this.infernalLegs[i], "action_legs", 0.40F, 0.22F);
			}
			frame.apply(this.infernalFurnace, "ability", 0.34F, 0.38F);
			// The early return keeps the void channels below from touching parts of the hidden
			// infernal tree.
			return;
		}
		frame.apply(this.voidBody, "locomotion", 0.42F, 0.52F);
		frame.apply(this.voidBody, "body", 0.46F, 0.42F);
		frame.apply(this.voidBody, "action_body", 0.50F, 0.48F);
		frame.apply(this.voidMask, "head", 0.46F, 0.36F);
		frame.apply(this.voidMask, "action_head", 0.52F, 0.48F);
		frame.apply(this.voidWingLeft, "wings", 0.52F, 0.0F);
		frame.apply(this.voidWingRight, "wings", -0.52F, 0.0F);
		frame.apply(this.voidWingTipLeft, "action_wings", 0.58F, 0.0F);
		frame.apply(this.voidWingTipRight, "action_wings", -0.58F, 0.0F);
		frame.apply(this.voidHalo, "ability", 0.36F, 0.42F);
		// Weights rise with the index, for example tendril 3 gets 0.26 + 0.12 = 0.38 and crystal 3
		// gets 0.22 + 0.09 = 0.31, so the four parts respond unevenly.
		for (int i = 0; i < this.voidTendrils.length; i++) {
			frame.apply(this.voidTendrils[i], "action_tail", 0.26F + i * 0.04F, 0.18F);
			frame.apply(this.voidCrystals[i], "ability", 0.22F + i * 0.03F, 0.24F);
		}
	}

	private void animateInfernal(
		MaggotDimensionBossEntity entity,
		float limbSwing,
		float limbSwingAmount,
		float ageInTicks,
		float netHeadYaw,
		float headPitch,
		float windup
	) {
		// Scales limb swing so the gait reaches full strength early: an amount of 0.4 gives 0.7,
		// and anything from about 0.571 upward gives 1.0.
		float swing = Mth.m_14036_(limbSwingAmount * 1.75F, 0.0F, 1.0F);
		// The enraged multiplier of 1.06 against 0.88 speeds up the whole gait cycle, since every
		// leg phase and tail term below uses rhythm.
		float rhythm = limbSwing * (entity.isEnraged() ? 1.06F : 0.88F);
		float breathe = Mth.m_14031_(ageInTicks * 0.10F);
		float recovery = entity.getAttackRecoveryProgress(0.0F);
		// During recovery, throttle falls as recovery grows (recovery 0.3 gives 0.7). Otherwise it
		// is the eased windup, so attack poses ramp in and then unwind.
		float throttle = recovery > 0.0F ? 1.0F - recovery : smoothStep(windup);
		// Stays zero outside recovery, so the recoil terms in the attack cases only add motion
		// once recovery has started.
		float recoilKick = recovery > 0.0F ? Mth.m_14031_(recovery * (float) Math.PI) : 0.0F;
		MaggotDimensionBossEntity.AttackAction action = entity.getAttackAction();

		// The absolute value makes this bob one-directional, and multiplying by swing removes it
		// entirely when the beast stands still.
		infernal.f_104201_ -= Math.abs(Mth.m_14031_(rhythm * 2.0F)) * swing * 0.42F;
		infernal.f_104201_ += breathe * 0.08F;
		infernal.f_104203_ += Mth.m_14031_(rhythm) * swing * 0.035F;
		infernal.f_104205_ += Mth.m_14031_(rhythm * 0.5F) * swing * 0.018F;
		infernalHead.f_104204_ += netHeadYaw * ((float) Math.PI / 180F) * 0.22F;
		infernalHead.f_104203_ += (headPitch * ((float) Math.PI / 180F) * 0.20F) - Mth.m_14031_(rhythm) * swing * 0.035F;
		infernalJaw.f_104203_ += 0.035F + Mth.m_14031_(ageInTicks * 0.17F) * 0.025F;
		infernalManeLeft.f_104205_ += breathe * 0.025F;
		infernalManeRight.f_104205_ -= breathe * 0.025F;
		infernalFurnace.f_104201_ += breathe * 0.12F;
		infernalFurnace.f_104203_ += breathe * 0.018F;
		infernalTailBase.f_104204_ += Mth.m_14031_(ageInTicks * 0.085F - rhythm * swing * 0.25F) * 0.12F;
		infernalTailTip.f_104204_ += Mth.m_14031_(ageInTicks * 0.11F - rhythm * swing * 0.42F) * 0.18F;
		infernalHammer.f_104205_ += Mth.m_14031_(ageInTicks * 0.09F) * 0.035F;

		// Trot gait: legs 0 and 3 use rhythm as their phase, while legs 1 and 2 are shifted by π,
		// half a cycle. Each diagonal pair therefore moves together, opposite the other pair.
		for (int i = 0; i < infernalLegs.length; i++) {
			boolean diagonal = i == 0 || i == 3;
			float phase = rhythm + (diagonal ? 0.0F : (float) Math.PI);
			float lift = Mth.m_14089_(phase);
			float plant = Math.max(0.0F, Mth.m_14031_(phase)) * swing;
			ModelPart leg = infernalLegs[i];
			// Lower and hoof are looked up by name each frame instead of being cached. These names
			// must match addRoyalForgeLeg.
			ModelPart lower = leg.m_171324_("lower");
			ModelPart hoof = lower.m_171324_("hoof");
			leg.f_104203_ += lift * 0.58F * swing;
			leg.f_104201_ -= plant * 0.58F;
			// Bends the lower segment strongly (0.34) in the half of the cycle where lift is
			// negative, and only slightly the other way (0.12) where it is positive, so the knee
			// folds mostly one way.
			lower.f_104203_ += Math.max(0.0F, -lift) * 0.34F * swing - Math.max(0.0F, lift) * 0.12F * swing;
			hoof.f_104203_ -= lift * 0.14F * swing;
			hoof.f_104205_ += Mth.m_14031_(phase) * 0.035F * swing;
		}

		// Each case adds an attack pose on top of the gait, scaled by throttle and sometimes by
		// recoilKick. Actions without a case keep just the base motion.
		switch (action) {
			case SWARM_CALL -> {
				float roar = 0.65F + Mth.m_14031_(ageInTicks * 0.72F) * 0.20F;
				infernalHead.f_104203_ -= throttle * 0.52F;
				infernalJaw.f_104203_ += throttle * roar;
				infernalManeLeft.f_104205_ += throttle * 0.26F;
				infernalManeRight.f_104205_ -= throttle * 0.26F;
				infernalTailBase.f_104203_ -= throttle * 0.30F;
				infernalTailTip.f_104203_ -= throttle * 0.34F;
				infernalHammer.f_104203_ += throttle * 0.18F;
			}
			case MANDIBLE_COMBO -> {
				// Before recovery the bite follows throttle. During recovery it starts from 0.18
				// plus recoil, so the jaw never fully closes while the head is pushed back by
				// recoilKick * 2.1.
				float bite = recovery > 0.0F ? 0.18F + recoilKick * 0.72F : throttle;
				infernalJaw.f_104203_ += bite * 0.68F;
				infernalHead.f_104202_ -= recoilKick * 2.1F;
				infernalHead.f_104203_ -= throttle * 0.18F;
				infernalManeLeft.f_104205_ += throttle * 0.16F;
				infernalManeRight.f_104205_ -= throttle * 0.16F;
			}
			case ANGULAR_SLAM -> {
				infernal.f_104203_ -= throttle * 0.24F;
				infernal.f_104201_ -= throttle * 1.15F;
				infernalHead.f_104203_ += throttle * 0.28F - recoilKick * 0.66F;
				// Front legs 0 and 1 rise against throttle during windup and are thrown the other
				// way by recoil. At full recoilKick and throttle 0 that is +1.05.
				infernalLegs[0].f_104203_ -= throttle * 0.70F;
				infernalLegs[1].f_104203_ -= throttle * 0.70F;
				infernalLegs[0].f_104203_ += recoilKick * 1.05F;
				infernalLegs[1].f_104203_ += recoilKick * 1.05F;
				infernalTailBase.f_104203_ += throttle * 0.18F;
			}
			case CORRUPTION_BARRAGE -> {
				float frothing = Mth.m_14031_(entity.getAttackActionTicks() * 0.82F) * throttle;
				infernalJaw.f_104203_ += throttle * 0.34F;
				infernalFurnace.f_104202_ -= throttle * 0.85F;
				infernalFurnace.f_104203_ += frothing * 0.09F;
				// The vents are fetched by name because they have no fields. The frothing term is
				// added on one side and subtracted on the other, so the two vents pulse out of
				// step.
				infernal.m_171324_("vent_left").f_104203_ -= throttle * 0.16F + frothing * 0.04F;
				infernal.m_171324_("vent_right").f_104203_ -= throttle * 0.16F - frothing * 0.04F;
				infernalTailBase.f_104203_ += throttle * 0.22F;
				infernalLegs[2].f_104203_ -= throttle * 0.22F;
				infernalLegs[3].f_104203_ -= throttle * 0.22F;
			}
			case BREACH_CHARGE -> {
				infernal.f_104203_ += throttle * 0.13F;
				infernalHead.f_104203_ -= throttle * 0.34F;
				infernalHead.f_104202_ -= throttle * 1.20F;
				infernalTailBase.f_104203_ -= throttle * 0.18F;
				infernalManeLeft.f_104204_ -= throttle * 0.22F;
				infernalManeRight.f_104204_ += throttle * 0.22F;
				// Runs the same diagonal pairing as the gait, but driven by ageInTicks, so the
				// legs keep churning even when limb swing is zero.
				for (int i = 0; i < infernalLegs.length; i++) {
					float phaseOffset = (i == 0 || i == 3) ? 0.0F : (float) Math.PI;
					float run = ageInTicks * 0.82F + phaseOffset;
					infernalLegs[i].f_104203_ += Mth.m_14089_(run) * throttle * 0.28F;
				}
			}
			case DOMAIN_CASCADE -> {
				infernal.f_104201_ += throttle * 0.82F;
				infernal.f_104203_ += throttle * 0.06F;
				infernalManeLeft.f_104205_ += throttle * 0.34F;
				infernalManeRight.f_104205_ -= throttle * 0.34F;
				infernalTailBase.f_104204_ += Mth.m_14031_(ageInTicks * 0.52F) * throttle * 0.24F;
				infernalTailTip.f_104204_ -= Mth.m_14031_(ageInTicks * 0.52F) * throttle * 0.36F;
				for (ModelPart leg : infernalLegs) {
					leg.m_171324_("lower").f_104203_ += throttle * 0.26F;
				}
			}
			// Leaves the base gait unchanged for any action not listed above.
			default -> {
			}
		}
	}

	/**
	 * Void animation uses no limb swing. Hover, flap and tilt come from ageInTicks and the
	 * entity's motion vector, and attack poses use the same throttle and recoil scheme as the
	 * infernal path.
	 */
	private void animateVoid(
		MaggotDimensionBossEntity entity,
		float ageInTicks,
		float netHeadYaw,
		float headPitch,
		float windup
	) {
		float hover = Mth.m_14031_(ageInTicks * 0.12F);
		// The motion value is scaled by 1.8 and kept within 0 to 1, so flightSpeed saturates once
		// the value passes about 0.556.
		float flightSpeed = Mth.m_14036_((float) entity.m_20184_().m_82553_() * 1.8F, 0.0F, 1.0F);
		// The ternary covers the whole sum: enraged always flaps at a rate of 0.52, otherwise the
		// rate runs from 0.31 when still to 0.46 at full flightSpeed.
		float flap = Mth.m_14031_(ageInTicks * (entity.isEnraged() ? 0.52F : 0.31F + flightSpeed * 0.15F));
		float recovery = entity.getAttackRecoveryProgress(0.0F);
		// Same windup-then-recovery ramp as in animateInfernal; recovery 0.3 gives a throttle of
		// 0.7.
		float throttle = recovery > 0.0F ? 1.0F - recovery : smoothStep(windup);
		float recoilKick = recovery > 0.0F ? Mth.m_14031_(recovery * (float) Math.PI) : 0.0F;

		voidBody.f_104201_ += hover * 0.55F;
		voidBody.f_104204_ += Mth.m_14031_(ageInTicks * 0.06F) * 0.08F;
		voidBody.f_104203_ -= (float) entity.m_20184_().f_82480_ * 0.12F;
		voidBody.f_104205_ += Mth.m_14031_(ageInTicks * 0.09F) * flightSpeed * 0.045F;
		voidMask.f_104204_ += netHeadYaw * ((float) Math.PI / 180F) * 0.32F;
		voidMask.f_104203_ += headPitch * ((float) Math.PI / 180F) * 0.25F;
		voidWingLeft.f_104205_ -= flap * (0.22F + flightSpeed * 0.13F);
		voidWingRight.f_104205_ += flap * (0.22F + flightSpeed * 0.13F);
		voidWingTipLeft.f_104205_ -= flap * 0.18F;
		voidWingTipRight.f_104205_ += flap * 0.18F;

		MaggotDimensionBossEntity.AttackAction action = entity.getAttackAction();
		// An if-else chain rather than a switch; any action not listed adds no attack pose, but
		// the halo spin, crystal and tendril motion below still run.
		if (action == MaggotDimensionBossEntity.AttackAction.MANDIBLE_COMBO) {
			float scissor = recovery > 0.0F ? recoilKick : throttle * 0.35F;
			// Outside recovery, scissor is throttle * 0.35, so the net change is throttle * (0.72
			// - 0.322) = throttle * 0.398. During recovery the recoil term pulls the wings back
			// the other way.
			voidWingLeft.f_104205_ -= throttle * 0.72F - scissor * 0.92F;
			voidWingRight.f_104205_ += throttle * 0.72F - scissor * 0.92F;
			voidWingTipLeft.f_104204_ += scissor * 0.42F;
			voidWingTipRight.f_104204_ -= scissor * 0.42F;
		} else if (action == MaggotDimensionBossEntity.AttackAction.ANGULAR_SLAM) {
			voidWingLeft.f_104205_ -= 1.05F * throttle;
			voidWingRight.f_104205_ += 1.05F * throttle;
			voidWingTipLeft.f_104204_ += 0.58F * throttle;
			voidWingTipRight.f_104204_ -= 0.58F * throttle;
			voidBody.f_104203_ += throttle * 1.02F - recoilKick * 0.42F;
		} else if (action == MaggotDimensionBossEntity.AttackAction.BREACH_CHARGE) {
			voidWingLeft.f_104204_ += throttle * 0.78F;
			voidWingRight.f_104204_ -= throttle * 0.78F;
			voidWingTipLeft.f_104204_ += throttle * 0.48F;
			voidWingTipRight.f_104204_ -= throttle * 0.48F;
			voidBody.f_104203_ -= throttle * 0.28F;
			voidMask.f_104203_ += throttle * 0.16F;
		} else if (action == MaggotDimensionBossEntity.AttackAction.CORRUPTION_BARRAGE) {
			voidWingLeft.f_104205_ += throttle * 0.18F;
			voidWingRight.f_104205_ -= throttle * 0.18F;
			voidMask.f_104203_ -= throttle * 0.26F;
			for (int i = 0; i < voidCrystals.length; i++) {
				voidCrystals[i].f_104204_ += ageInTicks * throttle * 0.12F;
				// Pushes each crystal further along the same axis as its index rises: at full
				// throttle crystal 0 moves 0.5 and crystal 3 moves 1.16.
				voidCrystals[i].f_104202_ -= throttle * (0.5F + i * 0.22F);
			}
		} else if (action == MaggotDimensionBossEntity.AttackAction.DOMAIN_CASCADE) {
			voidWingLeft.f_104205_ += throttle * 0.28F;
			voidWingRight.f_104205_ -= throttle * 0.28F;
			voidWingTipLeft.f_104205_ += throttle * 0.18F;
			voidWingTipRight.f_104205_ -= throttle * 0.18F;
			voidHalo.f_104203_ += throttle * 0.62F;
			voidHalo.f_104204_ += ageInTicks * throttle * 0.035F;
			voidBody.f_104201_ -= throttle * 0.75F;
		} else if (action == MaggotDimensionBossEntity.AttackAction.SWARM_CALL) {
			voidMask.f_104203_ -= throttle * 0.32F;
			voidWingLeft.f_104205_ -= throttle * 0.24F;
			voidWingRight.f_104205_ += throttle * 0.24F;
		}
		// Applied for every action, so the halo's last angle keeps growing with ageInTicks and
		// does not wrap.
		voidHalo.f_104205_ += ageInTicks * 0.018F;

		// The index-based phase offsets (i * 1.4 and i * 1.7) keep the four crystals from bobbing
		// in unison. Their spin rate also rises slightly with the index, from 0.025 to 0.037.
		for (int i = 0; i < voidCrystals.length; i++) {
			ModelPart crystal = voidCrystals[i];
			crystal.f_104204_ += ageInTicks * (0.025F + i * 0.004F);
			crystal.f_104203_ += Mth.m_14031_(ageInTicks * 0.10F + i * 1.4F) * 0.18F;
			crystal.f_104201_ += Mth.m_14031_(ageInTicks * 0.14F + i * 1.7F) * 0.65F;
		}
		for (int i = 0; i < voidTendrils.length; i++) {
			ModelPart tendril = voidTendrils[i];
			tendril.f_104203_ += Mth.m_14031_(ageInTicks * 0.12F + i * 1.3F) * 0.18F;
			tendril.f_104205_ += Mth.m_14089_(ageInTicks * 0.10F + i * 1.7F) * 0.12F;
			// Only SWARM_CALL reaches the tip segment, found by name. The tips' phase is offset by
			// the index so they flick out of step.
			if (action == MaggotDimensionBossEntity.AttackAction.SWARM_CALL) {
				tendril.f_104203_ -= throttle * 0.52F;
				tendril.m_171324_("tip").f_104203_ += Mth.m_14031_(ageInTicks * 0.62F + i) * throttle * 0.28F;
			}
		}
	}

	/**
	 * Eases a progress value with t * t * (3 - 2t) after bounding it to 0 to 1. For example, 0.25
	 * gives 0.15625 and 0.5 gives 0.5, while 0 and 1 map to themselves, so motion starts and ends
	 * gently.
	 */
	private static float smoothStep(float value) {
		float t = Mth.m_14036_(value, 0.0F, 1.0F);
		return t * t * (3.0F - 2.0F * t);
	}

	/**
	 * Draws from root, so both body trees go through this one call; the opposite flags set in the
	 * setup method are the only thing separating the variants at this point.
	 */
	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
