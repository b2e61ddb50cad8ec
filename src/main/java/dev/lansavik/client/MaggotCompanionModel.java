/*
 * Builds and animates a five-segment larva model with a head and two mandibles. The static
 * createBodyLayer and addSegment describe the part tree, and the constructor pulls the same named
 * parts back out of the baked root, so names must match between the two. Each frame, m_6973_ first
 * puts every part through m_233569_, then adds procedural offsets and finally layers weighted
 * channels from a MaggotGeoAnimationBridge frame on top. m_7695_ draws the whole tree from the
 * root.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lansavik.MaggotCompanionEntity;

import java.util.List;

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

public final class MaggotCompanionModel extends EntityModel<MaggotCompanionEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("lansavik", "companion"), "main");

    private final ModelPart root;
    private final ModelPart head;
    /**
     * Both mandibles are children of head, so they inherit its turn and pitch before their own
     * offsets are added.
     */
    private final ModelPart leftMandible;
    private final ModelPart rightMandible;
    /**
     * Fixed order from head end to tail end; the per-segment phase delays and the body/tail split
     * in m_6973_ depend on this order.
     */
    private final List<ModelPart> segments;

    public MaggotCompanionModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.leftMandible = head.m_171324_("left_mandible");
        this.rightMandible = head.m_171324_("right_mandible");
        // Exactly five names, matching the indices 0 to 4 passed to addSegment.
        this.segments = List.of(
                root.m_171324_("segment_0"),
                root.m_171324_("segment_1"),
                root.m_171324_("segment_2"),
                root.m_171324_("segment_3"),
                root.m_171324_("segment_4"));
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition head = root.m_171599_("head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171488_(-4.3F, -2.8F, -4.2F, 8.6F, 5.6F, 8.4F, new CubeDeformation(0.12F))
                        .m_171514_(38, 0)
                        .m_171481_(-3.0F, -3.8F, -1.0F, 6.0F, 1.5F, 3.5F),
                PartPose.m_171419_(0.0F, 20.0F, -7.0F));
        head.m_171599_("left_mandible",
                CubeListBuilder.m_171558_().m_171514_(58, 0).m_171481_(-0.8F, -0.8F, -4.5F, 1.6F, 1.6F, 5.0F),
                PartPose.m_171423_(2.7F, 0.8F, -3.7F, 0.0F, -0.3F, 0.0F));
        head.m_171599_("right_mandible",
                CubeListBuilder.m_171558_().m_171514_(58, 0).m_171480_().m_171481_(-0.8F, -0.8F, -4.5F, 1.6F, 1.6F, 5.0F),
                PartPose.m_171423_(-2.7F, 0.8F, -3.7F, 0.0F, 0.3F, 0.0F));

        // Segments sit at z -0.9, 4.2, 9.3, 14.1 and 18.2 behind the head at -7, with width
        // falling from 9.6 at segment 1 to 6.4 at segment 4.
        addSegment(root, 0, 4.6F, 3.0F, 6.5F, -0.9F, 3.3F);
        addSegment(root, 1, 4.8F, 3.15F, 6.6F, 4.2F, 3.7F);
        addSegment(root, 2, 4.6F, 3.0F, 6.3F, 9.3F, 3.5F);
        addSegment(root, 3, 4.0F, 2.65F, 5.8F, 14.1F, 2.9F);
        addSegment(root, 4, 3.2F, 2.2F, 5.0F, 18.2F, 2.2F);
        // The 128 by 128 atlas must hold the last texture row, which starts at 24 + 4 * 19 = 100.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    private static void addSegment(
            PartDefinition root,
            int index,
            float halfWidth,
            float halfHeight,
            float depth,
            float z,
            float spineHeight) {
        // Each segment gets its own 19-pixel texture row: 24, 43, 62, 81, 100 for indices 0 to 4.
        int textureY = 24 + index * 19;
        PartDefinition segment = root.m_171599_("segment_" + index,
                CubeListBuilder.m_171558_()
                        .m_171514_(0, textureY)
                        .m_171488_(-halfWidth, -halfHeight, -depth * 0.5F, halfWidth * 2.0F, halfHeight * 2.0F, depth,
                                new CubeDeformation(0.08F)),
                PartPose.m_171419_(0.0F, 20.0F, z));
        segment.m_171599_("spine",
                CubeListBuilder.m_171558_()
                        .m_171514_(48, textureY)
                        .m_171481_(-0.9F, -spineHeight, -1.2F, 1.8F, spineHeight, 2.4F),
                PartPose.m_171419_(0.0F, -halfHeight + 0.2F, 0.0F));
    }

    @Override
    public void m_6973_(
            MaggotCompanionEntity companion,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {
        // Everything below adds onto part poses with += and -=, so every part in the tree goes
        // through m_233569_ first; the frame's offsets build on whatever pose that call leaves.
        this.root.m_171331_().forEach(ModelPart::m_233569_);
        MaggotGeoAnimationBridge.Frame geoFrame = MaggotGeoAnimationBridge.sample(
                companion,
                limbSwing,
                limbSwingAmount,
                ageInTicks,
                netHeadYaw,
                headPitch);

        boolean sitting = companion.m_21827_();
        // Sitting forces movement to 0, switching off the lift and pitch terms; otherwise
        // limbSwingAmount is scaled by 1.85 with bounds 0 and 1, so 0.4 gives 0.74 and 0.6 gives
        // 1.0.
        float movement = sitting ? 0.0F : Mth.m_14036_(limbSwingAmount * 1.85F, 0.0F, 1.0F);
        float travel = limbSwing * 0.93F;
        float idle = ageInTicks * (sitting ? 0.075F : 0.12F);
        float phase = Mth.m_14179_(movement, idle, travel);
        // Sitting gives a fixed 0.22; walking with movement 0.5 gives 0.30 + 0.41 = 0.71, which
        // scales the segment waves.
        float activity = sitting ? 0.22F : 0.30F + movement * 0.82F;
        float strike = Mth.m_14031_(Mth.m_14116_(this.f_102608_) * (float) Math.PI);

        // The pi / 180 factor turns degrees to radians before damping, so a 40-degree netHeadYaw
        // adds about 0.175 from that term.
        this.head.f_104204_ += netHeadYaw * ((float) Math.PI / 180.0F) * 0.25F + Mth.m_14031_(idle) * 0.035F;
        this.head.f_104203_ += headPitch * ((float) Math.PI / 180.0F) * 0.18F - strike * 0.30F;
        this.head.f_104202_ -= strike * 1.6F;
        this.head.f_104201_ -= Math.abs(Mth.m_14031_(phase)) * movement * 0.30F;

        float bite = Mth.m_14031_(ageInTicks * 0.22F) * 0.055F;
        float snap = strike * 0.68F;
        // Opposite signs on the two mandibles make them move in mirror image.
        this.leftMandible.f_104204_ -= bite + snap;
        this.rightMandible.f_104204_ += bite + snap;

        for (int index = 0; index < this.segments.size(); index++) {
            ModelPart segment = this.segments.get(index);
            // progress runs 0, 0.25, 0.5, 0.75, 1 along the five segments; the Math.max guard
            // avoids dividing by zero if only one segment existed.
            float progress = index / (float) Math.max(1, this.segments.size() - 1);
            float delay = index * 0.72F;
            // Each later segment lags by 0.72 in phase and gains 0.030 amplitude, so segment 4
            // swings with 0.195 against 0.075 at the front.
            float muscularWave = Mth.m_14031_(phase - delay) * (0.075F + index * 0.030F);
            float verticalWave = Mth.m_14089_(phase * 0.72F - index * 0.58F) * (0.018F + progress * 0.035F);
            float lift = Math.abs(Mth.m_14031_(phase - index * 0.64F)) * movement * (0.22F + progress * 0.18F);

            segment.f_104204_ += muscularWave * activity;
            segment.f_104205_ += verticalWave * activity;
            segment.f_104201_ -= lift;
            segment.f_104203_ += Mth.m_14031_(phase - index * 0.52F) * movement * 0.045F + strike * progress * 0.14F;

            if (sitting) {
                // While sitting, yaw fans out around the middle segment, from -0.11 at index 0 to
                // +0.11 at index 4, and the tail end shifts by up to 0.34.
                segment.f_104204_ += (index - 2.0F) * 0.055F;
                segment.f_104201_ += progress * 0.34F;
            }
        }
        // The bridge channels are applied after all procedural offsets, each with a channel name
        // and two weights; the mandibles pass 0.0 as their second weight.
        geoFrame.apply(this.head, "locomotion", 0.24F, 0.30F);
        geoFrame.apply(this.head, "head", 0.66F, 0.52F);
        geoFrame.apply(this.head, "action_head", 0.82F, 0.70F);
        geoFrame.apply(this.leftMandible, "action_left", 0.92F, 0.0F);
        geoFrame.apply(this.rightMandible, "action_right", 0.92F, 0.0F);
        for (int index = 0; index < this.segments.size(); index++) {
            float progress = index / (float) Math.max(1, this.segments.size() - 1);
            // With the 0.48 cut, segments 0 and 1 take the body channels and 2 to 4 the tail
            // channels; segment 2 gets weights 0.63 and 0.43 from the body/tail call.
            geoFrame.apply(this.segments.get(index), progress < 0.48F ? "body" : "tail", 0.48F + progress * 0.30F,
                    0.34F + progress * 0.18F);
            geoFrame.apply(this.segments.get(index), progress < 0.48F ? "action_body" : "action_tail",
                    0.42F + progress * 0.26F, 0.32F);
        }
    }

    @Override
    public void m_7695_(
            PoseStack poseStack,
            VertexConsumer consumer,
            int packedLight,
            int packedOverlay,
            float red,
            float green,
            float blue,
            float alpha) {
        // Drawing only the root is enough because every other part is its child.
        this.root.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
