/*
 * Poses an empty skeleton for a four-legged mount with a rider, and hands it to
 * MaggotTripoBossMesh, which draws the main and glow meshes from those part transforms.
 * createBodyLayer builds the pivot tree, and the constructor looks up its parts by name. m_6973_
 * rebuilds the pose each frame in a fixed order: gait and head tracking, the dismounted offsets,
 * the current attack action, sampled frame offsets, and then MaggotTripoRigSafety. Both draw paths
 * go through renderMesh, so the two meshes always get the same posed parts.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lansavik.MaggotMarrowFuneralRiderEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class MaggotMarrowFuneralRiderModel extends EntityModel<MaggotMarrowFuneralRiderEntity>
        implements MaggotTripoGlowModel
{
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("lansavik", "marrow_funeral_rider_tripo"), "main");
    private static final ResourceLocation TRIPO_MESH =
            ResourceLocation.fromNamespaceAndPath("lansavik", "models/entity/tripo_mesh/marrow_funeral_rider.mmesh");
    private static final ResourceLocation TRIPO_GLOW_MESH =
            ResourceLocation.fromNamespaceAndPath("lansavik", "models/entity/tripo_mesh/marrow_funeral_rider_glow.mmesh");

    private final ModelPart root;
    private final ModelPart mountBody;
    private final ModelPart mountHead;
    private final ModelPart frontLeftLeg;
    private final ModelPart frontRightLeg;
    private final ModelPart rearLeftLeg;
    private final ModelPart rearRightLeg;
    private final ModelPart riderBody;
    private final ModelPart riderHead;
    private final ModelPart riderLeftArm;
    private final ModelPart riderRightArm;

    /**
     * Each lookup name must match a name declared in createBodyLayer. The head and legs are read
     * from mount_body, and the rider's head and arms from rider_body, which follows that nesting.
     */
    public MaggotMarrowFuneralRiderModel(ModelPart root)
    {
        super(RenderType::m_110458_);
        this.root = root;
        this.mountBody = root.m_171324_("mount_body");
        this.mountHead = this.mountBody.m_171324_("mount_head");
        this.frontLeftLeg = this.mountBody.m_171324_("front_left_leg");
        this.frontRightLeg = this.mountBody.m_171324_("front_right_leg");
        this.rearLeftLeg = this.mountBody.m_171324_("rear_left_leg");
        this.rearRightLeg = this.mountBody.m_171324_("rear_right_leg");
        this.riderBody = this.mountBody.m_171324_("rider_body");
        this.riderHead = this.riderBody.m_171324_("rider_head");
        this.riderLeftArm = this.riderBody.m_171324_("rider_left_arm");
        this.riderRightArm = this.riderBody.m_171324_("rider_right_arm");
    }

    public static LayerDefinition createBodyLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        // The nesting puts rider_body under mount_body, so the rider inherits every offset given
        // to the mount's body, including the gait bob and the attack tilts.
        PartDefinition root = mesh.m_171576_();

        // Empty pivots only; the geometry comes from the Tripo mesh
        PartDefinition body = root.m_171599_("mount_body", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 6.0F, 0.0F));
        body.m_171599_("mount_head", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -10.0F, -10.0F));
        body.m_171599_("front_left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, 2.0F, -8.0F));
        body.m_171599_("front_right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, 2.0F, -8.0F));
        body.m_171599_("rear_left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, 2.0F, 8.0F));
        body.m_171599_("rear_right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, 2.0F, 8.0F));

        PartDefinition rider = body.m_171599_("rider_body", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, -11.0F, 4.0F));
        rider.m_171599_("rider_head", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -13.0F, 1.0F));
        rider.m_171599_("rider_left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, -8.0F, 0.0F));
        rider.m_171599_("rider_right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, -8.0F, 0.0F));

        return LayerDefinition.m_171565_(mesh, 16, 16);
    }

    @Override
    public void m_6973_(MaggotMarrowFuneralRiderEntity entity, float limbSwing, float limbSwingAmount,
                      float ageInTicks, float netHeadYaw, float headPitch)
    {
        // All later steps add to the part values with += and -=. This call on every part under
        // root must therefore run first, and the steps then build on whatever it leaves.
        this.root.m_171331_().forEach(ModelPart::m_233569_);

        // Clamped to [0, 1]. For example, a difference of 0.4 gives 0.4, 3 gives 1, and a negative
        // value gives 0. The result is passed to the entity's attack progress getters.
        float spawn = Mth.m_14036_(ageInTicks - entity.f_19797_, 0.0F, 1.0F);
        // Scales the gait amplitude. A limbSwingAmount of 0.5 gives 0.675, and 0.8 gives 1.08,
        // which clamps to 1.
        float walk = Mth.m_14036_(limbSwingAmount * 1.35F, 0.0F, 1.0F);
        // A dismounted entity cycles its gait faster (0.88 instead of 0.7 per unit of limbSwing).
        float stride = limbSwing * (entity.isDismounted() ? 0.88F : 0.7F);
        float legSwing = Mth.m_14089_(stride) * 0.58F * walk;

        // Diagonal pairs move together: front left with rear right, and front right with rear
        // left. The legs entries in the frame further down repeat this sign pattern.
        this.frontLeftLeg.f_104203_ += legSwing;
        this.frontRightLeg.f_104203_ -= legSwing;
        this.rearLeftLeg.f_104203_ -= legSwing;
        this.rearRightLeg.f_104203_ += legSwing;
        // Taking the absolute value of sin makes the body dip twice per stride cycle. At full walk
        // the deepest dip is 0.34.
        this.mountBody.f_104201_ -= Mth.m_14154_(Mth.m_14031_(stride)) * 0.34F * walk;
        this.mountBody.f_104205_ += Mth.m_14031_(stride * 0.5F) * 0.03F * walk;
        this.mountHead.f_104203_ -= 0.08F;
        // 0.017453292 is pi/180, which turns the degree angles into radians before they are scaled
        // down.
        this.mountHead.f_104203_ += headPitch * 0.017453292F * 0.24F;
        this.mountHead.f_104204_ += netHeadYaw * 0.017453292F * 0.3F;

        this.riderBody.f_104201_ -= Mth.m_14154_(Mth.m_14031_(stride)) * 0.12F * walk;
        this.riderBody.f_104205_ -= this.mountBody.f_104205_ * 0.55F;
        this.riderHead.f_104203_ += headPitch * 0.017453292F * 0.58F;
        this.riderHead.f_104204_ += netHeadYaw * 0.017453292F * 0.62F;
        this.riderLeftArm.f_104203_ -= 0.3F;
        this.riderRightArm.f_104203_ -= 0.38F;
        // The pi phase shift puts the left arm in opposite phase to the right arm.
        this.riderLeftArm.f_104203_ += Mth.m_14089_(stride + 3.1415927F) * 0.1F * walk;
        this.riderRightArm.f_104203_ += Mth.m_14089_(stride) * 0.1F * walk;

        // These are stacked on top of the resting offsets above. In this state the dismounted
        // rider body and arms start from a different base pose before any attack is added.
        if(entity.isDismounted())
        {
            this.riderBody.f_104203_ += 0.16F;
            this.riderLeftArm.f_104203_ -= 0.22F;
            this.riderRightArm.f_104203_ -= 0.3F;
            this.mountHead.f_104203_ -= 0.12F;
        }

        // Runs after the gait and dismount offsets so the attack adds on top of them, and before
        // the sampled frame and the final MaggotTripoRigSafety pass, which receives all ten parts
        // with every offset included.
        this.animateAction(entity, spawn);
        MaggotGeoAnimationBridge.Frame frame = MaggotGeoAnimationBridge.sample(entity, limbSwing,
                limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        frame.apply(this.mountBody, "locomotion", 0.30F, 0.24F);
        frame.apply(this.mountBody, "body", 0.34F, 0.22F);
        frame.apply(this.mountHead, "head", 0.44F, 0.20F);
        frame.apply(this.riderBody, "action_body", 0.58F, 0.34F);
        frame.apply(this.riderHead, "action_head", 0.62F, 0.28F);
        frame.apply(this.riderLeftArm, "action_left", 0.72F, 0.30F);
        frame.apply(this.riderRightArm, "action_right", 0.72F, 0.30F);
        frame.apply(this.frontLeftLeg, "legs", 0.26F, 0.10F);
        frame.apply(this.frontRightLeg, "legs", -0.26F, 0.10F);
        frame.apply(this.rearLeftLeg, "legs", -0.22F, 0.08F);
        frame.apply(this.rearRightLeg, "legs", 0.22F, 0.08F);
        MaggotTripoRigSafety.clampMounted(this.mountBody, this.mountHead, this.frontLeftLeg,
                this.frontRightLeg, this.rearLeftLeg, this.rearRightLeg, this.riderBody,
                this.riderHead, this.riderLeftArm, this.riderRightArm);
    }

    private void animateAction(MaggotMarrowFuneralRiderEntity entity, float spawn)
    {
        MaggotMarrowFuneralRiderEntity.AttackAction action = entity.getAttackAction();
        // With no action the pose is left exactly as the gait pass set it, and no progress values
        // are read.
        if(action == MaggotMarrowFuneralRiderEntity.AttackAction.NONE)
        {
            return;
        }

        float swing = entity.getAttackWindupProgress(spawn);
        float release = entity.getAttackRecoveryProgress(spawn);
        // The impact peaks mid-recovery. A release of 0.5 gives sin(pi/2) = 1, and a release of 0
        // or 1 gives 0.
        float impact = Mth.m_14031_(release * 3.1415927F);
        switch(action)
        {
            case FUNERAL_CHARGE ->
            {
                this.mountBody.f_104203_ -= 0.14F * swing;
                this.mountHead.f_104203_ -= 0.30F * swing;
                this.riderBody.f_104203_ -= 0.24F * swing;
                this.riderLeftArm.f_104203_ -= 0.30F * swing;
                this.riderRightArm.f_104203_ -= 0.44F * swing;
            }
            case WHITE_SPINE_CAST ->
            {
                this.riderBody.f_104204_ -= 0.34F * swing;
                this.riderRightArm.f_104203_ -= 1.18F * swing;
                this.riderRightArm.f_104205_ += 0.34F * swing;
                this.riderRightArm.f_104203_ += 0.66F * impact;
            }
            case COFFIN_WAKE ->
            {
                this.mountHead.f_104204_ -= 0.38F * swing;
                this.riderBody.f_104205_ += 0.16F * swing;
                this.riderLeftArm.f_104203_ -= 0.92F * swing;
                this.mountBody.f_104204_ += 0.20F * impact;
            }
            case MARROW_ECLIPSE ->
            {
                this.riderLeftArm.f_104203_ -= 1.18F * swing;
                this.riderRightArm.f_104203_ -= 1.18F * swing;
                this.riderLeftArm.f_104205_ -= 0.42F * swing;
                this.riderRightArm.f_104205_ += 0.42F * swing;
                this.riderHead.f_104203_ -= 0.24F * swing;
            }
            case DISMOUNTED_HUNT ->
            {
                this.riderBody.f_104203_ += 0.28F * swing;
                // Unlike the other cases, these arm offsets have constant terms that are not
                // scaled by swing. Both arms stay raised (0.72 and 0.86) whenever this action is
                // set, and impact then shifts them.
                this.riderLeftArm.f_104203_ -= 0.72F + impact * 0.48F;
                this.riderRightArm.f_104203_ -= 0.86F - impact * 0.38F;
                this.frontLeftLeg.f_104203_ += impact * 0.30F;
                this.frontRightLeg.f_104203_ -= impact * 0.30F;
            }
            case LAST_PROCESSION ->
            {
                this.mountHead.f_104203_ -= 0.34F * swing;
                this.riderBody.f_104203_ -= 0.18F * swing;
                this.riderLeftArm.f_104205_ -= 0.78F * swing;
                this.riderRightArm.f_104205_ += 0.78F * swing;
                this.mountBody.f_104201_ -= impact * 0.30F;
            }
            default ->
            {
            }
        }
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                        int packedOverlay, float red, float green, float blue, float alpha)
    {
        this.renderMesh(MaggotTripoBossMesh.get(TRIPO_MESH), poseStack, vertexConsumer,
                packedLight, packedOverlay, red, green, blue, alpha);
    }

    @Override
    public void renderTripoGlow(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                                int packedOverlay, float red, float green, float blue, float alpha)
    {
        this.renderMesh(MaggotTripoBossMesh.get(TRIPO_GLOW_MESH), poseStack, vertexConsumer,
                packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * The root and all ten named parts are passed so the mesh is drawn from the transforms that
     * m_6973_ just set.
     */
    private void renderMesh(MaggotTripoBossMesh mesh, PoseStack poseStack, VertexConsumer vertexConsumer,
                            int packedLight, int packedOverlay, float red, float green, float blue, float alpha)
    {
        mesh.renderMounted(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha,
                this.root, this.mountBody, this.mountHead, this.frontLeftLeg, this.frontRightLeg,
                this.rearLeftLeg, this.rearRightLeg, this.riderBody, this.riderHead,
                this.riderLeftArm, this.riderRightArm);
    }
}
