/*
 * Builds the mire bellkeeper's cube skeleton, poses it every frame and draws it through base and
 * glow meshes instead of the cubes' own boxes. createBodyLayer defines the part tree once, and the
 * constructor looks up the animated parts by the same child names. Each frame the setup method
 * resets all parts, then adds walk, idle and tide motion, a pose for the keeper's current attack
 * action, and blended frames from MaggotGeoAnimationBridge. MaggotTripoRigSafety gets the final
 * humanoid pose. Rendering passes the root and six humanoid parts to a MaggotTripoBossMesh.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lansavik.MaggotMireBellkeeperEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Implements MaggotTripoGlowModel through renderTripoGlow, which repeats the base render path with
 * the glow mesh resource.
 */
public final class MaggotMireBellkeeperModel extends EntityModel<MaggotMireBellkeeperEntity> implements MaggotTripoGlowModel {
	/**
	 * The renderer bakes its model from this key, so the layer built by createBodyLayer reaches
	 * the constructor only under this same location.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			ResourceLocation.fromNamespaceAndPath("lansavik", "mire_bellkeeper"), "main");
	/**
	 * Both mesh paths are resolved through MaggotTripoBossMesh.get on every render call rather
	 * than held as fields.
	 */
	private static final ResourceLocation TRIPO_MESH = ResourceLocation.fromNamespaceAndPath("lansavik", "models/entity/tripo_mesh/backtide_tollwraith.mmesh");
	private static final ResourceLocation TRIPO_GLOW_MESH = ResourceLocation.fromNamespaceAndPath("lansavik", "models/entity/tripo_mesh/backtide_tollwraith_glow.mmesh");

	/**
	 * Kept for the per-frame pose reset and for the mesh render calls.
	 */
	private final ModelPart root;
	private final ModelPart torso;
	private final ModelPart head;
	/**
	 * Nested under head, which is under torso, so the clapper inherits their motion before its own
	 * z swing is added.
	 */
	private final ModelPart bellClapper;
	private final ModelPart leftArm;
	private final ModelPart rightArm;
	private final ModelPart siphonCoil;
	private final ModelPart leftLeg;
	private final ModelPart rightLeg;
	private final ModelPart backArch;

	/**
	 * Each lookup walks the same parent chain createBodyLayer builds, so renaming or moving a part
	 * in one place without the other makes that lookup fail at construction.
	 */
	public MaggotMireBellkeeperModel(ModelPart root) {
		super(RenderType::m_110458_);
		this.root = root;
		this.torso = root.m_171324_("torso");
		this.head = this.torso.m_171324_("head");
		this.bellClapper = this.head.m_171324_("bell_clapper");
		this.leftArm = this.torso.m_171324_("left_arm");
		this.rightArm = this.torso.m_171324_("right_arm");
		this.siphonCoil = this.leftArm.m_171324_("siphon_coil");
		this.leftLeg = root.m_171324_("left_leg");
		this.rightLeg = root.m_171324_("right_leg");
		this.backArch = this.torso.m_171324_("back_arch");
	}

	/**
	 * Box coordinates are relative to each part's pivot. Parts with no field, such as the tines,
	 * fins and back bell, move only with their parents.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.m_171576_();

		// The main box spans y -15 to 0 around a pivot at y 10, so the head pivot at y -15 sits on
		// its top face.
		PartDefinition torso = root.m_171599_("torso", CubeListBuilder.m_171558_()
				.m_171514_(0, 0).m_171488_(-6.0F, -15.0F, -4.0F, 12.0F, 15.0F, 8.0F, new CubeDeformation(0.2F))
				.m_171514_(0, 25).m_171481_(-5.0F, -12.5F, -5.0F, 10.0F, 9.0F, 1.4F)
				.m_171514_(0, 37).m_171481_(-1.4F, -13.0F, -5.8F, 2.8F, 11.0F, 1.2F),
				PartPose.m_171419_(0.0F, 10.0F, 0.0F));

		PartDefinition head = torso.m_171599_("head", CubeListBuilder.m_171558_()
				.m_171514_(42, 0).m_171488_(-5.5F, -9.0F, -5.5F, 11.0F, 8.0F, 11.0F, new CubeDeformation(0.14F))
				.m_171514_(42, 22).m_171481_(-7.0F, -1.8F, -7.0F, 14.0F, 2.4F, 14.0F)
				.m_171514_(88, 0).m_171481_(-3.7F, -7.0F, -6.1F, 7.4F, 4.6F, 1.2F),
				PartPose.m_171419_(0.0F, -15.0F, -0.2F));

		head.m_171599_("bell_crown", CubeListBuilder.m_171558_()
				.m_171514_(88, 8).m_171481_(-4.0F, -2.0F, -1.5F, 8.0F, 3.0F, 3.0F)
				.m_171514_(88, 16).m_171481_(-1.5F, -5.0F, -1.5F, 3.0F, 4.0F, 3.0F),
				PartPose.m_171423_(0.8F, -9.0F, 0.0F, 0.0F, 0.0F, 0.08F));

		head.m_171599_("left_tine", CubeListBuilder.m_171558_()
				.m_171514_(106, 0).m_171481_(-1.0F, -6.0F, -1.0F, 2.0F, 7.0F, 2.0F),
				PartPose.m_171423_(-4.8F, -7.8F, 1.2F, -0.18F, 0.0F, -0.42F));

		head.m_171599_("right_tine", CubeListBuilder.m_171558_()
				.m_171514_(114, 0).m_171480_()
				.m_171481_(-1.0F, -6.0F, -1.0F, 2.0F, 7.0F, 2.0F),
				PartPose.m_171423_(4.8F, -7.8F, 1.2F, -0.18F, 0.0F, 0.42F));

		head.m_171599_("bell_clapper", CubeListBuilder.m_171558_()
				.m_171514_(102, 24).m_171481_(-0.7F, -1.0F, -0.7F, 1.4F, 6.0F, 1.4F)
				.m_171514_(110, 24).m_171481_(-1.8F, 4.0F, -1.8F, 3.6F, 3.2F, 3.6F),
				PartPose.m_171419_(0.0F, -2.0F, 0.0F));

		// The arm pivot at x 6.5 lies just outside the torso box's half-width of 6.
		PartDefinition leftArm = torso.m_171599_("left_arm", CubeListBuilder.m_171558_()
				.m_171514_(0, 52).m_171488_(-1.0F, -2.0F, -3.4F, 5.8F, 15.0F, 6.8F, new CubeDeformation(0.18F))
				.m_171514_(24, 52).m_171481_(2.0F, 10.0F, -4.3F, 4.8F, 7.0F, 8.6F),
				PartPose.m_171419_(6.5F, -12.0F, 0.0F));

		PartDefinition siphon = leftArm.m_171599_("siphon_coil", CubeListBuilder.m_171558_()
				.m_171514_(0, 76).m_171481_(-3.5F, -2.0F, -1.1F, 7.0F, 4.0F, 2.2F)
				.m_171514_(20, 76).m_171481_(-1.1F, -1.1F, -5.0F, 2.2F, 2.2F, 10.0F),
				PartPose.m_171423_(4.4F, 15.5F, 0.0F, 0.0F, 0.0F, 0.12F));

		siphon.m_171599_("siphon_nozzle", CubeListBuilder.m_171558_()
				.m_171514_(46, 76).m_171481_(-2.3F, -2.3F, -2.3F, 4.6F, 4.6F, 4.6F),
				PartPose.m_171419_(0.0F, 0.0F, -5.2F));

		PartDefinition rightArm = torso.m_171599_("right_arm", CubeListBuilder.m_171558_()
				.m_171514_(50, 44).m_171480_()
				.m_171488_(-4.8F, -2.0F, -3.4F, 5.8F, 15.0F, 6.8F, new CubeDeformation(0.2F))
				.m_171514_(76, 44).m_171480_()
				.m_171481_(-7.2F, 9.5F, -5.0F, 7.4F, 7.8F, 10.0F),
				PartPose.m_171419_(-6.5F, -12.0F, 0.0F));

		rightArm.m_171599_("maul_fins", CubeListBuilder.m_171558_()
				.m_171514_(92, 48).m_171481_(-6.6F, -1.0F, -0.8F, 13.2F, 2.0F, 1.6F)
				.m_171514_(92, 54).m_171481_(-0.8F, -1.0F, -6.6F, 1.6F, 2.0F, 13.2F),
				PartPose.m_171419_(-3.5F, 14.5F, 0.0F));

		// Legs hang from root, not torso, so torso bob and twist leave them in place.
		root.m_171599_("left_leg", CubeListBuilder.m_171558_()
				.m_171514_(0, 90).m_171481_(-3.0F, 0.0F, -3.7F, 6.0F, 14.0F, 7.4F)
				.m_171514_(0, 113).m_171481_(-3.8F, 10.5F, -5.5F, 7.6F, 4.0F, 9.2F),
				PartPose.m_171419_(3.4F, 10.0F, 0.0F));

		root.m_171599_("right_leg", CubeListBuilder.m_171558_()
				.m_171514_(30, 90).m_171480_()
				.m_171481_(-3.0F, 0.0F, -3.7F, 6.0F, 14.0F, 7.4F)
				.m_171514_(30, 113).m_171480_()
				.m_171481_(-3.8F, 10.5F, -5.5F, 7.6F, 4.0F, 9.2F),
				PartPose.m_171419_(-3.4F, 10.0F, 0.0F));

		PartDefinition arch = torso.m_171599_("back_arch", CubeListBuilder.m_171558_()
				.m_171514_(62, 90).m_171481_(-8.5F, -2.0F, -1.4F, 17.0F, 3.0F, 2.8F)
				.m_171514_(62, 97).m_171481_(-8.5F, -13.0F, -1.4F, 2.8F, 12.0F, 2.8F)
				.m_171514_(74, 97).m_171481_(5.7F, -13.0F, -1.4F, 2.8F, 12.0F, 2.8F),
				PartPose.m_171423_(0.0F, -11.0F, 4.5F, -0.08F, 0.0F, 0.0F));

		arch.m_171599_("back_bell", CubeListBuilder.m_171558_()
				.m_171514_(86, 97).m_171481_(-3.5F, -4.0F, -2.5F, 7.0F, 7.0F, 5.0F)
				.m_171514_(86, 111).m_171481_(-4.2F, 2.0F, -3.0F, 8.4F, 2.0F, 6.0F),
				PartPose.m_171419_(0.0F, -11.2F, 0.0F));

		// Every texture offset above must fit inside this 128 by 128 sheet.
		return LayerDefinition.m_171565_(mesh, 128, 128);
	}

	@Override
	public void m_6973_(MaggotMireBellkeeperEntity keeper, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Every offset below is added with += or -=, so resetting all parts to their defined poses
		// first keeps those offsets from compounding frame after frame.
		this.root.m_171331_().forEach(ModelPart::m_233569_);

		// Fraction of ageInTicks past the keeper's tick counter, for example 120.35 minus 120
		// gives 0.35, clamped to 0..1.
		float partialTick = Mth.m_14036_(ageInTicks - keeper.f_19797_, 0.0F, 1.0F);
		// Walking weight: a limbSwingAmount of 0.4 gives 0.6, while 0.8 gives 1.2, which is
		// clamped to 1.
		float movement = Mth.m_14036_(limbSwingAmount * 1.5F, 0.0F, 1.0F);
		float walk = limbSwing * 0.7F;
		float idle = ageInTicks * 0.075F;

		// Degrees become radians and are damped, so a 30° yaw becomes 0.524 rad times 0.78, about
		// 0.41 rad.
		this.head.f_104204_ += netHeadYaw * ((float) Math.PI / 180.0F) * 0.78F;
		this.head.f_104203_ += headPitch * ((float) Math.PI / 180.0F) * 0.62F;

		// The absolute value makes the torso dip twice per stride, and the offset is only ever
		// subtracted.
		this.torso.f_104201_ -= Math.abs(Mth.m_14031_(walk)) * movement * 0.46F;
		this.torso.f_104204_ += Mth.m_14031_(walk * 0.5F) * movement * 0.07F;
		// Legs swing half a cycle apart, and each arm is in phase with the opposite leg.
		this.leftLeg.f_104203_ += Mth.m_14089_(walk) * 1.08F * movement;
		this.rightLeg.f_104203_ += Mth.m_14089_(walk + (float) Math.PI) * 1.08F * movement;
		this.leftArm.f_104203_ += Mth.m_14089_(walk + (float) Math.PI) * 0.72F * movement;
		this.rightArm.f_104203_ += Mth.m_14089_(walk) * 0.72F * movement;

		float tide = keeper.getTideProgress();
		// Clapper sway grows with tide, from an amplitude of 0.12 at tide 0 to 0.30 at tide 1,
		// plus a walking term.
		this.bellClapper.f_104205_ += Mth.m_14031_(idle * 1.8F) * (0.12F + tide * 0.18F) + Mth.m_14031_(walk) * movement * 0.38F;
		this.backArch.f_104205_ += Mth.m_14031_(idle * 0.75F) * 0.018F;
		this.siphonCoil.f_104204_ += Mth.m_14031_(idle) * 0.06F + tide * 0.1F;

		float windup = keeper.getAttackWindupProgress(partialTick);
		float recovery = keeper.getAttackRecoveryProgress(partialTick);
		// Release is zero at recovery 0 and 1 and peaks at 1 when recovery is 0.5, so each strike
		// follows one arc.
		float release = Mth.m_14031_(recovery * (float) Math.PI);
		// Actions not listed fall into default and add no attack pose.
		switch (keeper.getAttackAction()) {
			// The windup turns the torso and pulls the left arm back; release turns the torso the
			// other way at twice the windup factor and rings the clapper back.
			case BACKTIDE_RECALL -> {
				this.torso.f_104204_ -= windup * 0.68F;
				this.torso.f_104203_ += windup * 0.22F;
				this.head.f_104204_ += windup * 0.46F;
				this.leftArm.f_104203_ -= windup * 1.88F;
				this.leftArm.f_104204_ -= windup * 0.58F;
				this.rightArm.f_104203_ += windup * 0.58F;
				this.rightArm.f_104205_ += windup * 0.62F;
				this.torso.f_104204_ += release * 1.36F;
				this.leftArm.f_104203_ += release * 1.08F;
				this.bellClapper.f_104205_ -= release * 0.92F;
			}
			case RESONANCE_PROCESSION -> {
				// Toll oscillates with age but only while release is above zero, swinging the arms
				// in opposite directions.
				float toll = Mth.m_14031_(ageInTicks * 0.92F) * release;
				this.torso.f_104203_ -= windup * 0.18F;
				this.leftArm.f_104203_ -= windup * 1.08F;
				this.rightArm.f_104203_ -= windup * 1.08F;
				this.leftArm.f_104205_ -= windup * 0.66F;
				this.rightArm.f_104205_ += windup * 0.66F;
				this.leftArm.f_104203_ += toll * 0.38F;
				this.rightArm.f_104203_ -= toll * 0.38F;
				this.bellClapper.f_104205_ += toll * 1.08F;
				this.backArch.f_104205_ -= toll * 0.05F;
			}
			case BREACH_LANES -> {
				// The windup raises the right arm by 2.18 and the release brings it down by 2.72,
				// with the torso leaning into the swing.
				float laneBeat = Mth.m_14031_(ageInTicks * 0.7F) * release;
				this.torso.f_104204_ += windup * 0.52F;
				this.torso.f_104203_ += windup * 0.28F;
				this.rightArm.f_104203_ -= windup * 2.18F;
				this.rightArm.f_104205_ += windup * 0.36F;
				this.leftArm.f_104203_ += windup * 0.48F;
				this.leftLeg.f_104203_ -= windup * 0.24F;
				this.rightLeg.f_104203_ += windup * 0.24F;
				this.torso.f_104203_ -= release * 0.82F;
				this.torso.f_104204_ -= release * 1.04F;
				this.rightArm.f_104203_ += release * 2.72F;
				this.bellClapper.f_104205_ += laneBeat * 0.7F;
			}
			case HIGH_TIDE_VERDICT -> {
				// Amplitude keeps a 0.25 floor, so the verdict sway still moves at release 0 and
				// reaches full strength at release 1.
				float verdict = Mth.m_14031_(ageInTicks * 0.82F) * (0.25F + release * 0.75F);
				this.torso.f_104203_ -= windup * 0.34F;
				this.leftArm.f_104203_ -= windup * 2.3F;
				this.rightArm.f_104203_ -= windup * 2.3F;
				this.leftArm.f_104205_ -= windup * 0.36F;
				this.rightArm.f_104205_ += windup * 0.36F;
				this.leftLeg.f_104205_ -= windup * 0.18F;
				this.rightLeg.f_104205_ += windup * 0.18F;
				this.backArch.f_104205_ += verdict * 0.08F;
				// Coil yaw is proportional to ageInTicks, so it keeps turning while release is
				// nonzero.
				this.siphonCoil.f_104204_ += ageInTicks * release * 0.34F;
				this.bellClapper.f_104205_ += verdict * 1.38F;
			}
			case ANCHOR_GAUNTLET -> {
				// Both arms spread on the z axis during windup, then yaw together with the orbit
				// wave.
				float orbit = Mth.m_14031_(ageInTicks * 0.48F) * release;
				this.torso.f_104203_ -= windup * 0.12F;
				this.leftArm.f_104203_ -= windup * 0.72F;
				this.rightArm.f_104203_ -= windup * 0.72F;
				this.leftArm.f_104205_ -= windup * 1.18F;
				this.rightArm.f_104205_ += windup * 1.18F;
				this.leftArm.f_104204_ += orbit * 0.34F;
				this.rightArm.f_104204_ += orbit * 0.34F;
				// The windup sets a fixed coil turn, and the age term adds spin during release.
				this.siphonCoil.f_104204_ += windup * 1.2F + ageInTicks * release * 0.22F;
				this.bellClapper.f_104205_ += orbit * 0.42F;
			}
			default -> {
			}
		}

		// Sampled channels are applied after the procedural offsets, each with two weights per
		// part.
		MaggotGeoAnimationBridge.Frame frame = MaggotGeoAnimationBridge.sample(keeper, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
		frame.apply(this.torso, "locomotion", 0.46F, 0.44F);
		frame.apply(this.torso, "body", 0.52F, 0.40F);
		frame.apply(this.torso, "action_body", 0.72F, 0.54F);
		frame.apply(this.head, "head", 0.60F, 0.34F);
		frame.apply(this.head, "action_head", 0.72F, 0.42F);
		frame.apply(this.leftArm, "action_left", 0.82F, 0.40F);
		frame.apply(this.rightArm, "action_right", 0.82F, 0.40F);
		frame.apply(this.leftLeg, "legs", 0.52F, 0.24F);
		// The right leg takes the negated first weight, so the legs move opposite on the shared
		// channel.
		frame.apply(this.rightLeg, "legs", -0.52F, 0.24F);

		// Runs last so it sees every offset added above, both procedural and sampled.
		MaggotTripoRigSafety.clampHumanoid(this.torso, this.head, this.leftArm, this.rightArm, this.leftLeg, this.rightLeg);
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Only root and the six humanoid parts are passed, so the mesh follows those posed parts.
		MaggotTripoBossMesh.get(TRIPO_MESH).renderHumanoid(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha, this.root, this.torso, this.head, this.leftArm, this.rightArm, this.leftLeg, this.rightLeg);
	}

	@Override
	public void renderTripoGlow(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		MaggotTripoBossMesh.get(TRIPO_GLOW_MESH).renderHumanoid(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha, this.root, this.torso, this.head, this.leftArm, this.rightArm, this.leftLeg, this.rightLeg);
	}
}
