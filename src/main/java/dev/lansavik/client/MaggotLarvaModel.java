/*
 * Builds and animates a three-segment larva whose head, middle and tail are nested, so each
 * segment inherits its parent's transform. Each frame the pose is reset and a procedural
 * travelling wave is added. Weighted bone transforms sampled from the shared GeckoLib control
 * model are then added on top. Dormant larvae wiggle slower and weaker and never blend into the
 * walk cycle.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lansavik.MaggotLarvaEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class MaggotLarvaModel extends EntityModel<MaggotLarvaEntity> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("lansavik", "larva"), "main");

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart middle;
    private final ModelPart tail;

    /**
     * Parts are fetched down the chain head, middle, tail, so these names must stay in step with
     * createBodyLayer.
     */
    public MaggotLarvaModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.middle = head.m_171324_("middle");
        this.tail = middle.m_171324_("tail");
    }

    /**
     * The head sits at y 22 and z -2, while middle and tail sit 3 and 2.6 further along Z from
     * their parents, so the segments trail behind the head; the texture is 32 by 16.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition head = root.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-2.0F, -1.5F, -2.0F, 4.0F, 3.0F, 4.0F),
                PartPose.m_171419_(0.0F, 22.0F, -2.0F));
        PartDefinition middle = head.m_171599_("middle",
                CubeListBuilder.m_171558_().m_171514_(0, 7)
                        .m_171481_(-1.8F, -1.4F, -1.2F, 3.6F, 2.8F, 3.6F),
                PartPose.m_171419_(0.0F, 0.0F, 3.0F));
        middle.m_171599_("tail",
                CubeListBuilder.m_171558_().m_171514_(15, 7)
                        .m_171481_(-1.45F, -1.2F, -1.0F, 2.9F, 2.4F, 3.2F),
                PartPose.m_171419_(0.0F, 0.0F, 2.6F));
        return LayerDefinition.m_171565_(mesh, 32, 16);
    }

    @Override
    public void m_6973_(MaggotLarvaEntity larva, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // Resets every part first, because all later steps add to the current angles and offsets,
        // which would otherwise pile up across frames.
        root.m_171331_().forEach(ModelPart::m_233569_);
        MaggotGeoAnimationBridge.Frame geoFrame = MaggotGeoAnimationBridge.sample(larva, limbSwing, limbSwingAmount,
                ageInTicks, netHeadYaw, headPitch);
        // Walk strength: a limbSwingAmount of 0.3 gives 0.63, anything from about 0.48 up caps at
        // 1, and dormant larvae always get 0.
        float movement = larva.isDormant() ? 0.0F : Mth.m_14036_(limbSwingAmount * 2.1F, 0.0F, 1.0F);
        float travel = limbSwing * 1.45F;
        float idle = ageInTicks * (larva.isDormant() ? 0.10F : 0.16F);
        // Blend from the idle wiggle towards the walk cycle as movement increases.
        float phase = Mth.m_14179_(movement, idle, travel);
        float idleStrength = larva.isDormant() ? 0.20F : 0.34F;
        // For an active larva at movement 0.63 this is 0.34 + 0.63 * 0.92, about 0.92; a dormant
        // larva stays at 0.20.
        float waveStrength = idleStrength + movement * 0.92F;
        // Attack pulse sin(sqrt(t) * pi) is 0 at t 0 and at t 1, and peaks at 1 when t is 0.25.
        float strike = Mth.m_14031_(Mth.m_14116_(f_102608_) * 3.1415927F);

        // Each later segment lags in phase and swings wider (0.11, 0.27, 0.42), so the yaw wave
        // runs from head to tail.
        head.f_104204_ += Mth.m_14031_(phase) * 0.11F * waveStrength;
        middle.f_104204_ += Mth.m_14031_(phase - 1.15F) * 0.27F * waveStrength;
        tail.f_104204_ += Mth.m_14031_(phase - 2.25F) * 0.42F * waveStrength;

        head.f_104205_ += Mth.m_14089_(phase * 0.66F) * 0.035F * waveStrength;
        // Middle and tail roll only while moving, because these terms scale with movement rather
        // than waveStrength.
        middle.f_104205_ += Mth.m_14089_(phase - 0.8F) * movement * 0.055F;
        tail.f_104205_ += Mth.m_14089_(phase - 1.7F) * movement * 0.08F;

        // Segments dip with the absolute sine, so each one bobs twice per wave cycle; the strike
        // pushes the head toward negative Z and pitches it up, while middle and tail pitch the
        // other way.
        float compression = Math.abs(Mth.m_14031_(phase));
        head.f_104201_ -= compression * movement * 0.22F;
        head.f_104202_ -= strike * 1.15F;
        head.f_104203_ -= strike * 0.28F;
        middle.f_104201_ -= Math.abs(Mth.m_14031_(phase - 0.90F)) * movement * 0.26F;
        middle.f_104203_ += Mth.m_14031_(phase - 0.60F) * movement * 0.08F + strike * 0.16F;
        tail.f_104201_ -= Math.abs(Mth.m_14031_(phase - 1.80F)) * movement * 0.20F;
        tail.f_104203_ += Mth.m_14031_(phase - 1.60F) * movement * 0.10F + strike * 0.22F;
        // The head receives three bones, so their weighted contributions add up.
        geoFrame.apply(head, MaggotGeoAnimationBridge.LOCOMOTION, 0.30F, 0.30F);
        geoFrame.apply(head, MaggotGeoAnimationBridge.HEAD, 0.72F, 0.55F);
        geoFrame.apply(middle, MaggotGeoAnimationBridge.BODY, 0.82F, 0.55F);
        geoFrame.apply(tail, MaggotGeoAnimationBridge.TAIL, 0.88F, 0.50F);
        geoFrame.apply(head, MaggotGeoAnimationBridge.ACTION_HEAD, 0.92F, 0.72F);
        geoFrame.apply(middle, MaggotGeoAnimationBridge.ACTION_BODY, 0.74F, 0.52F);
        geoFrame.apply(tail, MaggotGeoAnimationBridge.ACTION_TAIL, 0.68F, 0.42F);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
