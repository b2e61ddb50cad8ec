/*
 * Builds a pose-only ghost rig and drives it each frame from two sources, a time-based idle sway
 * and channels sampled from MaggotGeoAnimationBridge, then bounds the result with
 * MaggotTripoRigSafety. createBodyLayer declares the part tree whose names the constructor looks
 * up, and m_6973_ writes the part fields. Both render methods hand those same seven parts to a
 * MaggotTripoBossMesh loaded from a mesh resource, so the mesh follows the posed rig. The glow
 * path uses a separate mesh and keeps the caller's alpha, while the main path scales alpha by
 * 0.92.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lansavik.MaggotVeilboundGhostEntity;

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

public final class MaggotVeilboundGhostModel extends EntityModel<MaggotVeilboundGhostEntity> implements MaggotTripoGlowModel {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("lansavik", "veilbound_ghost"), "main");
    private static final ResourceLocation TRIPO_MESH = ResourceLocation.fromNamespaceAndPath("lansavik", "models/entity/tripo_mesh/veilbound_ghost.mmesh");
    private static final ResourceLocation TRIPO_GLOW_MESH = ResourceLocation.fromNamespaceAndPath("lansavik", "models/entity/tripo_mesh/veilbound_ghost_glow.mmesh");

    private final ModelPart root;
    private final ModelPart torso;
    private final ModelPart head;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftTail;
    private final ModelPart rightTail;

    public MaggotVeilboundGhostModel(ModelPart root) {
        super(RenderType::m_110473_);
        this.root = root;
        // These lookups must mirror createBodyLayer: head and both arms are children of torso
        // while the tails hang directly from root, so torso motion carries the head and arms but
        // not the tails.
        this.torso = this.root.m_171324_("torso");
        this.head = this.torso.m_171324_("head");
        this.leftArm = this.torso.m_171324_("left_arm");
        this.rightArm = this.torso.m_171324_("right_arm");
        this.leftTail = this.root.m_171324_("left_tail");
        this.rightTail = this.root.m_171324_("right_tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Every part is built from CubeListBuilder.m_171558_() with no cubes added, so the parts
        // hold only offsets relative to their parent and the visible geometry comes from the mesh
        // files.
        PartDefinition torso = root.m_171599_("torso", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 3.5F, 0.0F));
        torso.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -15.5F, 0.0F));
        torso.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(7.0F, -11.5F, 0.0F));
        torso.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-7.0F, -11.5F, 0.0F));
        root.m_171599_("left_tail", CubeListBuilder.m_171558_(), PartPose.m_171419_(3.0F, 7.0F, 0.0F));
        root.m_171599_("right_tail", CubeListBuilder.m_171558_(), PartPose.m_171419_(-3.0F, 7.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 16, 16);
    }

    @Override
    public void m_6973_(MaggotVeilboundGhostEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Restores each part's pose via m_233569_ before anything is written; the += on root's
        // f_104201_ below relies on this, since without it the offset would build up frame after
        // frame.
        this.root.m_171331_().forEach(ModelPart::m_233569_);

        // phase grows by 0.09 per tick; the terms below scale it by 0.72 or 1.15 or offset it, so
        // root, arms and tails move at different rates.
        float phase = ageInTicks * 0.09F;
        this.root.f_104201_ += Mth.m_14031_(phase) * 0.65F;
        this.root.f_104205_ = Mth.m_14031_(phase * 0.72F) * 0.025F;
        // Yaw and pitch are converted from degrees with π/180 and damped; for example a netHeadYaw
        // of 40 gives 40 × 0.01745 × 0.65 ≈ 0.454, inside the head's 0.70 bound on f_104204_.
        this.head.f_104204_ = netHeadYaw * ((float) Math.PI / 180.0F) * 0.65F;
        this.head.f_104203_ = headPitch * ((float) Math.PI / 180.0F) * 0.45F;
        // Both arms use the same term with opposite signs around ±0.13, so they mirror each other.
        this.leftArm.f_104205_ = -0.13F + Mth.m_14031_(phase + 0.7F) * 0.10F;
        this.rightArm.f_104205_ = 0.13F - Mth.m_14031_(phase + 0.7F) * 0.10F;
        this.leftTail.f_104203_ = Mth.m_14031_(phase * 1.15F) * 0.10F;
        // Adding 3.0 to the right tail's argument keeps it out of step with the left tail.
        this.rightTail.f_104203_ = Mth.m_14031_(phase * 1.15F + 3.0F) * 0.10F;

        // Channels are applied in a fixed sequence after the idle values, base channels before
        // action channels. The right tail takes the same "legs", "tail" and "action_tail" channels
        // as the left with the first weight negated, so the tails receive mirrored contributions.
        MaggotGeoAnimationBridge.Frame frame = MaggotGeoAnimationBridge.sample(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        frame.apply(this.root, "locomotion", 0.72F, 0.55F);
        frame.apply(this.torso, "body", 0.82F, 0.45F);
        frame.apply(this.head, "head", 0.72F, 0.35F);
        frame.apply(this.leftArm, "left", 0.85F, 0.40F);
        frame.apply(this.rightArm, "right", 0.85F, 0.40F);
        frame.apply(this.leftTail, "legs", 0.58F, 0.30F);
        frame.apply(this.rightTail, "legs", -0.58F, 0.30F);
        frame.apply(this.leftTail, "tail", 0.64F, 0.34F);
        frame.apply(this.rightTail, "tail", -0.64F, 0.34F);
        // root is not among the parts bounded below, so the locomotion and action channels applied
        // to it are not limited.
        frame.apply(this.root, "action", 0.92F, 0.72F);
        frame.apply(this.torso, "action_body", 0.95F, 0.62F);
        frame.apply(this.head, "action_head", 0.92F, 0.48F);
        frame.apply(this.leftArm, "action_left", 1.0F, 0.62F);
        frame.apply(this.rightArm, "action_right", 1.0F, 0.62F);
        frame.apply(this.leftTail, "action_tail", 0.72F, 0.40F);
        frame.apply(this.rightTail, "action_tail", -0.72F, 0.40F);
        // Runs last so the bounds cover the idle sway and every bridge channel; the tails fill the
        // leg slots, so their second and third fields stay within ±0.20.
        MaggotTripoRigSafety.clampHumanoid(this.torso, this.head, this.leftArm, this.rightArm, this.leftTail, this.rightTail);
    }

    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Alpha is scaled only on this main mesh; a caller alpha of 1.0 draws at 0.92, while the
        // glow mesh keeps 1.0.
        MaggotTripoBossMesh.get(TRIPO_MESH).renderHumanoid(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha * 0.92F, this.root, this.torso, this.head, this.leftArm, this.rightArm, this.leftTail, this.rightTail);
    }

    @Override
    public void renderTripoGlow(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        MaggotTripoBossMesh.get(TRIPO_GLOW_MESH).renderHumanoid(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha, this.root, this.torso, this.head, this.leftArm, this.rightArm, this.leftTail, this.rightTail);
    }
}
