/*
 * Defines the carrion warden's part tree, poses it each frame, and passes the posed parts to a
 * mesh renderer for drawing. createBodyLayer builds a named part hierarchy on a 128 by 128
 * texture, and the constructor fetches parts by those same names. m_6973_ runs m_233569_ over the
 * parts from m_171331_, adds walk and idle motion, adds an attack pose chosen by
 * warden.getAttackAction(), layers a sampled MaggotGeoAnimationBridge frame, and ends with
 * MaggotTripoRigSafety.clampHumanoid. m_7695_ and renderTripoGlow hand the same seven parts to
 * MaggotTripoBossMesh with the main and glow mesh resources, so both draws share one pose.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lansavik.MaggotCarrionWardenEntity;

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

public final class MaggotCarrionWardenModel extends EntityModel<MaggotCarrionWardenEntity> implements MaggotTripoGlowModel {
    /**
     * The renderer resolves its root part through this key, so it must match the key under which
     * createBodyLayer's layer is registered.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("lansavik", "carrion_warden"), "main");
    /**
     * The main and glow mesh resources are looked up separately, but both are drawn with the same
     * part list, so their geometry must follow the same rig.
     */
    private static final ResourceLocation TRIPO_MESH = ResourceLocation.fromNamespaceAndPath(
            "lansavik", "models/entity/tripo_mesh/carrion_warden.mmesh");
    private static final ResourceLocation TRIPO_GLOW_MESH = ResourceLocation.fromNamespaceAndPath(
            "lansavik", "models/entity/tripo_mesh/carrion_warden_glow.mmesh");

    /**
     * Only the parts that the animation or the mesh renderer touches are kept as fields. Mask,
     * spores, pauldrons, knees, casting_hand and the individual claw fingers move only through
     * their parents.
     */
    private final ModelPart root;
    private final ModelPart torso;
    private final ModelPart head;
    private final ModelPart crown;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftClaw;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;
    private final ModelPart frontRobe;
    private final ModelPart backRobe;

    public MaggotCarrionWardenModel(ModelPart root) {
        super(RenderType::m_110458_);
        this.root = root;
        // Each lookup string must match a name used in createBodyLayer, along the same parent
        // chain. For example, head is fetched from torso and crown from head, so renaming or
        // re-parenting a part there needs the same change here.
        this.torso = root.m_171324_("torso");
        this.head = torso.m_171324_("head");
        this.crown = head.m_171324_("crown");
        this.leftArm = torso.m_171324_("left_arm");
        this.rightArm = torso.m_171324_("right_arm");
        this.leftClaw = leftArm.m_171324_("left_claw");
        this.leftLeg = root.m_171324_("left_leg");
        this.rightLeg = root.m_171324_("right_leg");
        this.frontRobe = torso.m_171324_("front_robe");
        this.backRobe = torso.m_171324_("back_robe");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The legs hang from root rather than torso, so the torso bob and twist in m_6973_ do not
        // carry the legs along. Head, arms and robes are children of torso and do follow it.
        PartDefinition root = mesh.m_171576_();

        PartDefinition torso = root.m_171599_("torso", CubeListBuilder.m_171558_()
                        .m_171514_(0, 0).m_171488_(-5.5F, -13.0F, -3.5F, 11.0F, 13.0F, 7.0F, new CubeDeformation(0.18F))
                        .m_171514_(0, 24).m_171488_(-4.4F, -11.6F, -4.25F, 8.8F, 9.6F, 1.2F, new CubeDeformation(0.08F)),
                PartPose.m_171419_(0.0F, 7.0F, 0.0F));

        PartDefinition head = torso.m_171599_("head", CubeListBuilder.m_171558_()
                        .m_171514_(40, 0).m_171488_(-5.0F, -9.0F, -5.0F, 10.0F, 9.0F, 10.0F, new CubeDeformation(0.12F)),
                PartPose.m_171419_(0.0F, -15.5F, -0.25F));
        // The mask is not stored as a field. It moves only with the head it hangs from.
        head.m_171599_("mask", CubeListBuilder.m_171558_()
                        .m_171514_(82, 0).m_171488_(-4.1F, -7.3F, -1.0F, 8.2F, 7.3F, 1.4F, new CubeDeformation(0.06F))
                        .m_171514_(102, 0).m_171481_(-1.0F, -3.0F, -2.0F, 2.0F, 4.0F, 2.0F)
                        .m_171514_(110, 0).m_171481_(-3.4F, -1.4F, -1.1F, 1.2F, 4.8F, 1.4F)
                        .m_171480_().m_171481_(2.2F, -1.4F, -1.1F, 1.2F, 4.8F, 1.4F),
                PartPose.m_171419_(0.0F, -0.4F, -4.85F));

        // The crown sits on the head with a fixed small tilt (-0.08 and 0.05). The idle sway in
        // m_6973_ is added on top of that tilt.
        PartDefinition crown = head.m_171599_("crown", CubeListBuilder.m_171558_()
                        .m_171514_(40, 64).m_171488_(-7.0F, -2.2F, -6.0F, 14.0F, 3.0F, 12.0F, new CubeDeformation(0.16F))
                        .m_171514_(40, 82).m_171481_(-4.4F, -5.5F, -3.6F, 8.8F, 3.8F, 7.2F),
                PartPose.m_171423_(0.6F, -8.2F, 0.3F, -0.08F, 0.0F, 0.05F));
        crown.m_171599_("left_spore", CubeListBuilder.m_171558_()
                        .m_171514_(96, 64).m_171481_(-1.5F, -2.0F, -1.5F, 3.0F, 3.0F, 3.0F),
                PartPose.m_171419_(-5.3F, -2.2F, -2.4F));
        crown.m_171599_("right_spore", CubeListBuilder.m_171558_()
                        .m_171514_(96, 72).m_171481_(-1.2F, -1.6F, -1.2F, 2.4F, 2.4F, 2.4F),
                PartPose.m_171419_(5.8F, -1.2F, 2.3F));

        PartDefinition leftArm = torso.m_171599_("left_arm", CubeListBuilder.m_171558_()
                        .m_171514_(0, 36).m_171488_(-1.0F, -2.0F, -3.0F, 5.0F, 14.0F, 6.0F, new CubeDeformation(0.15F)),
                PartPose.m_171419_(7.6F, -12.5F, 0.0F));
        leftArm.m_171599_("left_pauldron", CubeListBuilder.m_171558_()
                        .m_171514_(0, 88).m_171488_(-1.0F, -2.4F, -3.9F, 7.6F, 5.0F, 7.8F, new CubeDeformation(0.22F))
                        .m_171514_(32, 88).m_171481_(4.7F, -5.4F, -1.1F, 2.0F, 4.2F, 2.2F),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        PartDefinition leftClaw = leftArm.m_171599_("left_claw", CubeListBuilder.m_171558_()
                        .m_171514_(0, 104).m_171488_(-1.5F, -0.5F, -3.7F, 6.4F, 6.0F, 7.4F, new CubeDeformation(0.2F)),
                PartPose.m_171419_(0.0F, 10.7F, 0.0F));
        // Three fingers fan out across the claw. For fingers 0, 1 and 2, the texture u is 32, 38
        // and 44; x is -0.1, 1.7 and 3.5; z is -2.3, -0.1 and 2.1; the last angle is -0.08, 0.0
        // and 0.08.
        for (int finger = 0; finger < 3; finger++) {
            leftClaw.m_171599_("claw_" + finger, CubeListBuilder.m_171558_()
                            .m_171514_(32 + finger * 6, 104).m_171481_(-0.65F, -0.5F, -0.8F, 1.3F, 5.0F, 1.6F),
                    PartPose.m_171423_(-0.1F + finger * 1.8F, 4.8F, -2.3F + finger * 2.2F,
                            -0.18F, 0.0F, -0.08F + finger * 0.08F));
        }

        // The right arm uses m_171480_ and a box running from -4 instead of -1, so it mirrors the
        // left arm about the torso's centre line.
        PartDefinition rightArm = torso.m_171599_("right_arm", CubeListBuilder.m_171558_()
                        .m_171514_(24, 36).m_171480_().m_171488_(-4.0F, -2.0F, -3.0F, 5.0F, 14.0F, 6.0F, new CubeDeformation(0.08F)),
                PartPose.m_171419_(-7.6F, -12.5F, 0.0F));
        rightArm.m_171599_("right_pauldron", CubeListBuilder.m_171558_()
                        .m_171514_(48, 88).m_171480_().m_171488_(-6.6F, -2.4F, -3.7F, 7.2F, 4.6F, 7.4F, new CubeDeformation(0.18F)),
                PartPose.f_171404_);
        rightArm.m_171599_("casting_hand", CubeListBuilder.m_171558_()
                        .m_171514_(72, 104).m_171480_().m_171481_(-3.6F, -0.5F, -2.7F, 4.4F, 4.5F, 5.4F),
                PartPose.m_171419_(0.0F, 11.2F, 0.0F));

        PartDefinition leftLeg = root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                        .m_171514_(48, 36).m_171488_(-2.5F, 0.0F, -3.0F, 5.0F, 13.0F, 6.0F, new CubeDeformation(0.1F)),
                PartPose.m_171419_(3.2F, 7.5F, 0.0F));
        leftLeg.m_171599_("left_knee", CubeListBuilder.m_171558_()
                        .m_171514_(88, 88).m_171481_(-3.0F, -2.0F, -4.1F, 6.0F, 4.5F, 2.5F),
                PartPose.m_171419_(0.0F, 7.3F, 0.0F));
        PartDefinition rightLeg = root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                        .m_171514_(72, 36).m_171480_().m_171488_(-2.5F, 0.0F, -3.0F, 5.0F, 13.0F, 6.0F, new CubeDeformation(0.1F)),
                PartPose.m_171419_(-3.2F, 7.5F, 0.0F));
        rightLeg.m_171599_("right_knee", CubeListBuilder.m_171558_()
                        .m_171514_(104, 88).m_171480_().m_171481_(-3.0F, -2.0F, -4.1F, 6.0F, 4.5F, 2.5F),
                PartPose.m_171419_(0.0F, 7.3F, 0.0F));

        // Both robes hang from the torso with a small fixed tilt. m_6973_ adds a constant 0.08
        // plus a walk term to each, so the rest angle differs from the value set here.
        torso.m_171599_("front_robe", CubeListBuilder.m_171558_()
                        .m_171514_(0, 64).m_171488_(-4.4F, 0.0F, -0.7F, 8.8F, 12.5F, 1.4F, new CubeDeformation(0.04F)),
                PartPose.m_171423_(0.6F, -1.0F, -3.3F, -0.05F, 0.0F, 0.04F));
        torso.m_171599_("back_robe", CubeListBuilder.m_171558_()
                        .m_171514_(20, 64).m_171488_(-4.8F, 0.0F, -0.7F, 9.6F, 14.0F, 1.4F, new CubeDeformation(0.04F)),
                PartPose.m_171423_(-0.4F, -1.0F, 3.3F, 0.08F, 0.0F, -0.03F));
        // Every m_171514_ offset above must fit inside this 128 by 128 texture.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    @Override
    public void m_6973_(MaggotCarrionWardenEntity warden, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Every later step adds or subtracts with += and -=, so it builds on whatever values these
        // calls leave. This line must stay first.
        root.m_171331_().forEach(ModelPart::m_233569_);
        // The fraction of ageInTicks beyond warden.f_19797_, clamped to [0, 1]. For example, 100.3
        // and 100 give 0.3.
        float partialTick = Mth.m_14036_(ageInTicks - warden.f_19797_, 0.0F, 1.0F);
        // Walk amplitude, clamped to [0, 1].
        float movement = Mth.m_14036_(limbSwingAmount * 1.45F, 0.0F, 1.0F);
        float walk = limbSwing * 0.74F;
        float idle = ageInTicks * 0.072F;

        // 0.017453292 turns degrees into radians. For example, a netHeadYaw of 30 gives about
        // 0.524, and scaling by 0.82 leaves about 0.429.
        head.f_104204_ += netHeadYaw * 0.017453292F * 0.82F;
        head.f_104203_ += headPitch * 0.017453292F * 0.72F;
        head.f_104205_ += Mth.m_14031_(idle * 0.72F) * 0.025F;
        // Taking abs of the term lowers the torso on both halves of the stride, which gives two
        // bobs per cycle.
        torso.f_104201_ -= Math.abs(Mth.m_14031_(walk)) * movement * 0.42F;
        torso.f_104204_ += Mth.m_14031_(walk * 0.5F) * movement * 0.065F;
        leftLeg.f_104203_ += Mth.m_14089_(walk) * 1.16F * movement;
        // Each right-side term uses walk shifted by 3.1415927 against its left-side counterpart.
        // Each arm takes the phase of the opposite leg, so the left arm moves with the right leg.
        rightLeg.f_104203_ += Mth.m_14089_(walk + 3.1415927F) * 1.16F * movement;
        leftArm.f_104203_ += Mth.m_14089_(walk + 3.1415927F) * 0.88F * movement;
        rightArm.f_104203_ += Mth.m_14089_(walk) * 0.88F * movement;
        crown.f_104205_ += Mth.m_14031_(idle * 0.84F) * 0.018F;
        frontRobe.f_104203_ += 0.08F + Mth.m_14089_(walk + 3.1415927F) * 0.20F * movement;
        // The back robe subtracts where the front robe adds, so the two panels tilt against each
        // other while walking.
        backRobe.f_104203_ -= 0.08F + Mth.m_14089_(walk) * 0.24F * movement;
        leftClaw.f_104204_ += Mth.m_14031_(idle) * 0.04F;

        // Both progress values are read at partialTick, so the attack pose stays smooth between
        // ticks.
        float windup = warden.getAttackWindupProgress(partialTick);
        float recovery = warden.getAttackRecoveryProgress(partialTick);
        // The release term is derived only from recovery, scaled by 3.1415927 before m_14031_. It
        // drives the follow-through that each case below adds after its windup offsets.
        float release = Mth.m_14031_(recovery * 3.1415927F);
        // Attack poses: lean into the windup, then swing through on release.
        switch (warden.getAttackAction()) {
            // The windup term pulls the torso and left arm one way, and the release term swings
            // them the other way with larger factors. The claw gains extra roll only during
            // release.
            case BARK_CLEAVE -> {
                torso.f_104204_ -= windup * 0.68F;
                torso.f_104204_ += release * 1.12F;
                leftArm.f_104203_ -= windup * 1.30F;
                leftArm.f_104205_ -= windup * 0.72F;
                leftArm.f_104203_ += release * 2.10F;
                leftClaw.f_104205_ += release * 0.42F;
            }
            // Most of this pose is driven by windup alone. Only the right arm gets a release term,
            // which partly undoes its windup rise.
            case SPORE_LANCE -> {
                torso.f_104203_ -= windup * 0.16F;
                rightArm.f_104203_ -= windup * 1.72F;
                rightArm.f_104204_ += windup * 0.18F;
                leftArm.f_104203_ -= windup * 0.72F;
                leftArm.f_104205_ -= windup * 0.62F;
                rightArm.f_104203_ += release * 0.62F;
            }
            // Both arms rise together with equal and opposite roll. The torso leans on windup and
            // then pitches back by more on release.
            case ROOT_CAGE -> {
                torso.f_104203_ -= windup * 0.30F;
                leftArm.f_104203_ -= windup * 2.35F;
                rightArm.f_104203_ -= windup * 2.35F;
                leftArm.f_104205_ -= windup * 0.20F;
                rightArm.f_104205_ += windup * 0.20F;
                torso.f_104203_ += release * 0.72F;
            }
            case FUNGAL_STEP -> {
                torso.f_104203_ += windup * 0.36F;
                torso.f_104204_ -= windup * 0.42F;
                leftArm.f_104203_ += windup * 0.78F;
                rightArm.f_104203_ -= windup * 0.88F;
                torso.f_104203_ -= release * 0.76F;
                torso.f_104204_ += release * 0.82F;
            }
            // No release terms are used here. Once windup ends, only the crown wobble, driven by
            // ageInTicks, is left and is also scaled by windup.
            case BLOOM_CALL -> {
                torso.f_104203_ -= windup * 0.22F;
                head.f_104203_ -= windup * 0.34F;
                leftArm.f_104203_ -= windup * 1.18F;
                rightArm.f_104203_ -= windup * 1.18F;
                leftArm.f_104205_ -= windup * 0.92F;
                rightArm.f_104205_ += windup * 0.92F;
                crown.f_104204_ += Mth.m_14031_(ageInTicks * 0.42F) * windup * 0.08F;
            }
            // Any other action adds no attack offset, leaving only the walk and idle pose.
            default -> {
            }
        }

        // Sampled animation frame layered on top of the procedural pose.
        MaggotGeoAnimationBridge.Frame geo = MaggotGeoAnimationBridge.sample(warden, limbSwing, limbSwingAmount,
                ageInTicks, netHeadYaw, headPitch);
        // Several channels stack onto the same part, so their effects add up. The right leg takes
        // negated weights for legs and action_legs, which mirrors the left leg's motion.
        geo.apply(torso, "locomotion", 0.48F, 0.48F);
        geo.apply(torso, "body", 0.56F, 0.42F);
        geo.apply(torso, "action_body", 0.72F, 0.56F);
        geo.apply(torso, "ability", 0.40F, 0.0F);
        geo.apply(head, "head", 0.66F, 0.36F);
        geo.apply(head, "action_head", 0.76F, 0.44F);
        geo.apply(leftArm, "left", 0.56F, 0.28F);
        geo.apply(rightArm, "right", 0.56F, 0.28F);
        geo.apply(leftArm, "action_left", 0.84F, 0.42F);
        geo.apply(rightArm, "action_right", 0.84F, 0.42F);
        geo.apply(leftLeg, "legs", 0.56F, 0.25F);
        geo.apply(rightLeg, "legs", -0.56F, 0.25F);
        geo.apply(leftLeg, "action_legs", 0.58F, 0.24F);
        geo.apply(rightLeg, "action_legs", -0.58F, 0.24F);

        // The clamp runs after every procedural, attack and sampled offset, so it bounds their
        // combined result. Any new pose step must go above this line to be clamped.
        MaggotTripoRigSafety.clampHumanoid(torso, head, leftArm, rightArm, leftLeg, rightLeg);
    }

    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                               float red, float green, float blue, float alpha) {
        // The mesh is fetched by resource on each draw and posed from the seven parts passed in.
        // Removing a part from this list here or in renderTripoGlow would make the two draws
        // disagree.
        MaggotTripoBossMesh.get(TRIPO_MESH).renderHumanoid(poseStack, consumer, packedLight, packedOverlay,
                red, green, blue, alpha, root, torso, head, leftArm, rightArm, leftLeg, rightLeg);
    }

    @Override
    public void renderTripoGlow(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                                float red, float green, float blue, float alpha) {
        // The glow layer calls this with the same parts as m_7695_, so the glow mesh follows the
        // main mesh's pose exactly.
        MaggotTripoBossMesh.get(TRIPO_GLOW_MESH).renderHumanoid(poseStack, consumer, packedLight, packedOverlay,
                red, green, blue, alpha, root, torso, head, leftArm, rightArm, leftLeg, rightLeg);
    }
}
