/*
 * Builds and animates the client model for the flesh dune judge boss. createBodyLayer defines a
 * part tree: torso with head, sun dial, arms and back spines, plus two legs under the root. The
 * constructor looks those parts up by the same string names, so renaming a part in one place but
 * not the other breaks the lookup. Each frame the animation method resets every part, then adds
 * walking, idle, attack-action and sampled bridge poses, then clamps the result. Rendering passes
 * the posed parts to a shared boss mesh, and two extra methods draw glow planes tied to the head
 * and torso.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lansavik.MaggotFleshDuneJudgeEntity;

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

public final class MaggotFleshDuneJudgeModel extends EntityModel<MaggotFleshDuneJudgeEntity> {
    /**
     * The renderer bakes this model from this key, so it has to be the key the layer definition
     * below is registered under.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("lansavik", "flesh_dune_judge"),
            "main");

    /**
     * Resource key handed to the shared boss mesh lookup on every render call.
     */
    private static final ResourceLocation TRIPO_MESH =
            ResourceLocation.fromNamespaceAndPath("lansavik", "models/entity/tripo_mesh/red_sun_judge.mmesh");

    private final ModelPart root;
    private final ModelPart torso;
    private final ModelPart head;
    private final ModelPart dial;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;
    private final ModelPart backSpines;

    /**
     * Only parts that are animated or passed to the mesh renderer are kept. Children such as the
     * horns, dial hand, blade, rib guard and banner are not stored and move with their stored
     * parent. The head, dial, arms and spines are looked up under the torso and the legs under the
     * root, matching where createBodyLayer attaches them.
     */
    public MaggotFleshDuneJudgeModel(ModelPart root) {
        super(RenderType::m_110458_);
        this.root = root;
        this.torso = root.m_171324_("torso");
        this.head = torso.m_171324_("head");
        this.dial = torso.m_171324_("sun_dial");
        this.leftArm = torso.m_171324_("left_arm");
        this.rightArm = torso.m_171324_("right_arm");
        this.leftLeg = root.m_171324_("left_leg");
        this.rightLeg = root.m_171324_("right_leg");
        this.backSpines = torso.m_171324_("back_spines");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Model-space y grows downward. The torso pivot sits 2 units below the root origin, and
        // its main box runs from y -20 to 2. The head pivot at y -20 therefore sits on the top
        // face, so head turns hinge there.
        PartDefinition torso = root.m_171599_("torso", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171488_(-6.5F, -20.0F, -4.0F, 13.0F, 22.0F, 8.0F, new CubeDeformation(0.12F))
                .m_171514_(0, 31).m_171481_(-8.2F, -17.5F, -4.8F, 16.4F, 4.0F, 9.6F)
                .m_171514_(0, 46).m_171481_(-7.2F, -11.5F, -5.0F, 14.4F, 2.3F, 1.5F)
                .m_171514_(0, 51).m_171481_(-6.4F, -6.8F, -5.1F, 12.8F, 2.1F, 1.6F),
                PartPose.m_171419_(0.0F, 2.0F, 0.0F));

        PartDefinition head = torso.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(46, 0).m_171481_(-5.3F, -9.0F, -4.8F, 10.6F, 9.0F, 9.6F)
                .m_171514_(46, 20).m_171481_(-4.4F, -6.8F, -5.8F, 8.8F, 5.8F, 1.6F)
                .m_171514_(46, 28).m_171481_(-2.0F, -3.0F, -6.5F, 4.0F, 2.4F, 1.0F),
                PartPose.m_171423_(0.0F, -20.0F, -0.2F, 0.04F, 0.0F, 0.0F));
        head.m_171599_("left_horn", CubeListBuilder.m_171558_()
                .m_171514_(82, 0).m_171481_(-1.2F, -8.0F, -1.2F, 2.4F, 9.0F, 2.4F),
                PartPose.m_171423_(-3.5F, -8.2F, 0.8F, -0.18F, 0.0F, -0.38F));
        head.m_171599_("right_horn", CubeListBuilder.m_171558_()
                .m_171514_(92, 0).m_171480_().m_171481_(-1.0F, -5.0F, -1.0F, 2.0F, 6.0F, 2.0F),
                PartPose.m_171423_(3.8F, -8.0F, 1.0F, -0.12F, 0.0F, 0.46F));

        // The torso box spans z -4 to 4, so a pivot at z -5 places the dial just in front of the
        // chest. Rolls added to this part spin it about its own centre at chest height.
        PartDefinition dial = torso.m_171599_("sun_dial", CubeListBuilder.m_171558_()
                .m_171514_(46, 34).m_171481_(-4.6F, -4.6F, -1.1F, 9.2F, 9.2F, 2.2F)
                .m_171514_(46, 46).m_171481_(-1.2F, -6.0F, -1.5F, 2.4F, 12.0F, 3.0F)
                .m_171514_(58, 46).m_171481_(-6.0F, -1.2F, -1.5F, 12.0F, 2.4F, 3.0F),
                PartPose.m_171419_(0.0F, -10.6F, -5.0F));
        // The hand starts rolled 0.35 rad inside dial space, so it turns along with every roll the
        // animation adds to the dial.
        dial.m_171599_("dial_hand", CubeListBuilder.m_171558_()
                .m_171514_(70, 35).m_171481_(-0.6F, -5.7F, -0.6F, 1.2F, 6.4F, 1.2F),
                PartPose.m_171423_(0.0F, 0.0F, -1.6F, 0.0F, 0.0F, 0.35F));

        // The arm pivots sit near the top of the torso (y -16.8 and -16.2). Pitch added in the
        // animation method therefore swings each arm from the shoulder, carrying the blade or rib
        // guard child with it.
        PartDefinition leftArm = torso.m_171599_("left_arm", CubeListBuilder.m_171558_()
                .m_171514_(0, 58).m_171481_(-1.4F, -2.0F, -2.8F, 5.4F, 17.0F, 5.6F)
                .m_171514_(22, 58).m_171481_(0.0F, 11.5F, -3.8F, 6.0F, 10.5F, 7.6F),
                PartPose.m_171419_(7.2F, -16.8F, 0.0F));
        leftArm.m_171599_("flensing_blade", CubeListBuilder.m_171558_()
                .m_171514_(0, 82).m_171481_(-1.0F, -1.0F, -1.2F, 2.0F, 16.0F, 2.4F)
                .m_171514_(10, 82).m_171481_(1.0F, 2.0F, -0.7F, 5.5F, 11.5F, 1.4F),
                PartPose.m_171423_(3.3F, 20.0F, 0.0F, 0.08F, 0.0F, -0.12F));

        PartDefinition rightArm = torso.m_171599_("right_arm", CubeListBuilder.m_171558_()
                .m_171514_(50, 58).m_171480_().m_171481_(-5.0F, -2.5F, -3.5F, 6.4F, 18.0F, 7.0F)
                .m_171514_(78, 58).m_171480_().m_171481_(-7.4F, 11.0F, -4.8F, 8.0F, 11.0F, 9.6F),
                PartPose.m_171419_(-7.0F, -16.2F, 0.0F));
        rightArm.m_171599_("rib_guard", CubeListBuilder.m_171558_()
                .m_171514_(50, 85).m_171481_(-8.0F, -3.2F, -1.1F, 16.0F, 6.4F, 2.2F)
                .m_171514_(50, 95).m_171481_(-5.5F, 3.0F, -1.0F, 11.0F, 3.0F, 2.0F),
                PartPose.m_171423_(-3.2F, 19.0F, -3.8F, -0.18F, 0.0F, 0.14F));

        // The legs hang from the root, not the torso. The torso bob and yaw added while walking
        // therefore leave the legs in place.
        root.m_171599_("left_leg", CubeListBuilder.m_171558_()
                .m_171514_(0, 103).m_171481_(-3.2F, 0.0F, -3.3F, 6.4F, 22.0F, 6.6F)
                .m_171514_(0, 127).m_171481_(-4.1F, 17.0F, -5.2F, 8.2F, 5.0F, 9.0F),
                PartPose.m_171419_(3.8F, 2.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_()
                .m_171514_(28, 103).m_171480_().m_171481_(-3.2F, 0.0F, -3.3F, 6.4F, 22.0F, 6.6F)
                .m_171514_(28, 127).m_171480_().m_171481_(-4.1F, 17.0F, -5.2F, 8.2F, 5.0F, 9.0F),
                PartPose.m_171419_(-3.8F, 2.0F, 0.0F));

        // The spine column pivots at the back face (z 4.8), tilted -0.2 rad. The banner child is
        // attached 16 units up it.
        PartDefinition spines = torso.m_171599_("back_spines", CubeListBuilder.m_171558_()
                .m_171514_(88, 86).m_171481_(-1.2F, -3.0F, -1.2F, 2.4F, 7.0F, 2.4F)
                .m_171514_(98, 84).m_171481_(-1.3F, -11.0F, -1.3F, 2.6F, 8.0F, 2.6F)
                .m_171514_(110, 81).m_171481_(-1.1F, -18.0F, -1.1F, 2.2F, 7.0F, 2.2F),
                PartPose.m_171423_(0.0F, -1.0F, 4.8F, -0.2F, 0.0F, 0.0F));
        spines.m_171599_("sinew_banner", CubeListBuilder.m_171558_()
                .m_171514_(82, 104).m_171481_(-4.0F, 0.0F, -0.6F, 8.0F, 18.0F, 1.2F),
                PartPose.m_171423_(0.0F, -16.0F, 1.2F, 0.12F, 0.0F, 0.0F));

        // Every texture offset above is laid out within this 128 by 144 sheet.
        return LayerDefinition.m_171565_(mesh, 128, 144);
    }

    @Override
    public void m_6973_(MaggotFleshDuneJudgeEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Every part returns to its defined pose first. All later steps use += and -=, and without
        // this reset the offsets would pile up from frame to frame.
        root.m_171331_().forEach(ModelPart::m_233569_);

        // Fraction of the current tick, e.g. ageInTicks 250.3 with tickCount 250 gives 0.3. The
        // clamp keeps it in 0..1 for the attack progress lookups.
        float partial = Mth.m_14036_(ageInTicks - entity.f_19797_, 0.0F, 1.0F);
        // Walk weight is saturated early, e.g. limbSwingAmount 0.4 gives 0.62, while 0.8 gives
        // 1.24 and is clamped to 1.
        float walkAmount = Mth.m_14036_(limbSwingAmount * 1.55F, 0.0F, 1.0F);
        float walk = limbSwing * 0.66F;
        float idle = ageInTicks * 0.065F;

        // Degrees are turned into radians and damped, e.g. 40° of yaw gives 0.698 rad × 0.72 ≈
        // 0.50 rad.
        head.f_104204_ += netHeadYaw * ((float) Math.PI / 180F) * 0.72F;
        head.f_104203_ += headPitch * ((float) Math.PI / 180F) * 0.55F;

        // Subtracting from y lifts the torso because model y points down. |sin| bobs twice per leg
        // cycle, by up to 0.7 units at full walk weight.
        torso.f_104201_ -= Math.abs(Mth.m_14031_(walk)) * walkAmount * 0.70F;
        torso.f_104204_ += Mth.m_14031_(walk * 0.5F) * walkAmount * 0.08F;
        // The leg cosines differ by π, so the legs swing opposite each other. Each arm shares its
        // phase with the opposite leg: the left arm uses walk + π like the right leg.
        leftLeg.f_104203_ += Mth.m_14089_(walk) * 1.02F * walkAmount;
        rightLeg.f_104203_ += Mth.m_14089_(walk + (float) Math.PI) * 1.02F * walkAmount;
        leftArm.f_104203_ += Mth.m_14089_(walk + (float) Math.PI) * 0.62F * walkAmount;
        rightArm.f_104203_ += Mth.m_14089_(walk) * 0.46F * walkAmount;

        // These sways depend only on ageInTicks, so they run while standing too. Each stays within
        // 0.045 rad.
        dial.f_104205_ += Mth.m_14031_(idle * 1.7F) * 0.045F;
        backSpines.f_104203_ += Mth.m_14031_(idle) * 0.022F;
        head.f_104205_ += Mth.m_14031_(idle * 0.72F) * 0.025F;

        float windup = entity.getAttackWindupProgress(partial);
        float recovery = entity.getAttackRecoveryProgress(partial);
        // Strike is 0 at recovery 0 and 1 and peaks at 1 mid-recovery, e.g. recovery 0.25 gives
        // sin(π/4) ≈ 0.71.
        float strike = Mth.m_14031_(recovery * (float) Math.PI);

        // Each action adds a windup pose scaled by windup and a swing scaled by strike. Any action
        // without a case keeps only the walk and idle motion.
        switch (entity.getAttackAction()) {
            case SUNDIAL_SENTENCE -> {
                torso.f_104203_ -= windup * 0.24F;
                leftArm.f_104203_ -= windup * 1.50F;
                rightArm.f_104203_ -= windup * 1.50F;
                leftArm.f_104205_ -= windup * 0.72F;
                rightArm.f_104205_ += windup * 0.72F;
                // Because this term scales with ageInTicks, the roll grows by strike × 0.24 rad
                // per tick, so the dial spins fastest at mid-recovery. It adds nothing once strike
                // is 0.
                dial.f_104205_ += ageInTicks * strike * 0.24F;
                head.f_104203_ -= windup * 0.28F;
            }
            case RIBCAGE_REBUKE -> {
                // The torso twists -0.42 rad during windup, and strike later adds +1.04. At full
                // values the body swings through to the other side while the raised right arm
                // (-1.74) is driven down by up to 2.40.
                torso.f_104204_ -= windup * 0.42F;
                rightArm.f_104203_ -= windup * 1.74F;
                rightArm.f_104204_ -= windup * 0.82F;
                leftArm.f_104203_ += windup * 0.36F;
                torso.f_104203_ += windup * 0.22F;
                torso.f_104204_ += strike * 1.04F;
                rightArm.f_104203_ += strike * 2.40F;
            }
            case SAND_DEBT -> {
                torso.f_104203_ -= windup * 0.16F;
                leftArm.f_104203_ -= windup * 1.12F;
                leftArm.f_104205_ -= windup * 0.52F;
                rightArm.f_104203_ -= windup * 0.72F;
                head.f_104203_ += windup * 0.36F;
                // The dial is wound back by up to 1.18 rad as windup rises.
                dial.f_104205_ -= windup * 1.18F;
                leftArm.f_104203_ += strike * 1.56F;
            }
            case FLENSING_LINES -> {
                torso.f_104204_ += windup * 0.72F;
                leftArm.f_104203_ -= windup * 2.26F;
                leftArm.f_104204_ += windup * 0.55F;
                rightArm.f_104203_ += windup * 0.44F;
                // The strike yaw outweighs the windup yaw. With windup and strike both at 1, the
                // torso nets 0.72 - 1.48 = -0.76 rad, past its rest angle, while the raised left
                // arm drops by up to 2.74.
                torso.f_104204_ -= strike * 1.48F;
                leftArm.f_104203_ += strike * 2.74F;
                leftArm.f_104205_ += Mth.m_14031_(ageInTicks * 0.78F) * strike * 0.56F;
            }
            case MARROW_METEOR -> {
                torso.f_104203_ -= windup * 0.42F;
                leftArm.f_104203_ -= windup * 2.62F;
                rightArm.f_104203_ -= windup * 2.40F;
                leftArm.f_104205_ -= windup * 0.25F;
                rightArm.f_104205_ += windup * 0.25F;
                // Both arms go overhead during windup. The spine wobble and dial spin use strike,
                // so they appear only during recovery.
                backSpines.f_104205_ += Mth.m_14031_(ageInTicks * 0.65F) * strike * 0.12F;
                dial.f_104205_ += ageInTicks * strike * 0.34F;
            }
            default -> {
            }
        }

        // Bridge poses are sampled from the same inputs and added on top of the procedural pose.
        // Each call names a channel and gives per-part factors, and the channel strings must match
        // the names the bridge frame holds.
        MaggotGeoAnimationBridge.Frame geo = MaggotGeoAnimationBridge.sample(
                entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        geo.apply(torso, "locomotion", 0.45F, 0.44F);
        geo.apply(torso, "body", 0.52F, 0.38F);
        geo.apply(torso, "action_body", 0.72F, 0.52F);
        geo.apply(head, "head", 0.58F, 0.30F);
        geo.apply(head, "action_head", 0.72F, 0.38F);
        geo.apply(leftArm, "action_left", 0.84F, 0.40F);
        geo.apply(rightArm, "action_right", 0.84F, 0.40F);
        geo.apply(leftLeg, "legs", 0.50F, 0.22F);
        // The right leg reads the same legs channel as the left, but with the first factor
        // negated.
        geo.apply(rightLeg, "legs", -0.50F, 0.22F);

        // Runs last so it acts on the combined procedural and bridge rotations of the six humanoid
        // parts.
        MaggotTripoRigSafety.clampHumanoid(torso, head, leftArm, rightArm, leftLeg, rightLeg);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // The posed parts and the caller's light, overlay and colour are passed straight to the
        // shared mesh for this resource. No cubes are drawn here.
        MaggotTripoBossMesh.get(TRIPO_MESH).renderHumanoid(
                poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha,
                root, torso, head, leftArm, rightArm, leftLeg, rightLeg);
    }

    public void renderGlowingEyes(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        // The two planes differ only in x, giving one per eye. Both receive the root, torso and
        // head chain so they can follow the animated head.
        MaggotTripoBossMesh.renderHeadGlowPlane(poseStack, buffer, packedLight, packedOverlay, root, torso, head, -3.05F, -9.0F, -3.40F, 1.28F, 1.12F);
        MaggotTripoBossMesh.renderHeadGlowPlane(poseStack, buffer, packedLight, packedOverlay, root, torso, head, -1.10F, -9.0F, -3.40F, 1.28F, 1.12F);
    }

    public void renderGlowingDialCore(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        // A single 5.4 by 5.4 plane placed through the root and torso only, so it ignores head
        // motion.
        MaggotTripoBossMesh.renderTorsoGlowPlane(poseStack, buffer, packedLight, packedOverlay, root, torso, -2.05F, -18.2F, -5.15F, 5.4F, 5.4F);
    }
}
