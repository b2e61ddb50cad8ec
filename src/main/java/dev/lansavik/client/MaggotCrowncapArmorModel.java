/*
 * Defines a head-slot armor model for the hat layer location: a thin collar and four stacked boxes
 * on the head part. HumanoidModel's constructor receives the baked root, so createBodyLayer also
 * declares the hat, body, arm and leg parts, all with empty cube lists. Only the head children
 * carry geometry, drawn from a 64 by 64 texture.
 */
package dev.lansavik.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class MaggotCrowncapArmorModel extends HumanoidModel<LivingEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("lansavik", "crowncap_hat"), "main");

    public MaggotCrowncapArmorModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The head part itself is empty and at the identity pose; the collar and cap boxes hang
        // under it and move with it.
        PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        // The collar spans y -8.6 to -7.6 and 9.4 wide, sitting just under the brim.
        head.m_171599_("gill_collar",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 45)
                        .m_171488_(-4.7F, -8.6F, -4.7F, 9.4F, 1.0F, 9.4F, new CubeDeformation(0.05F)),
                PartPose.f_171404_);
        // Brim, mid, crown and peak stack along y, from -10 to -8, -12.2 to -10, -14.4 to -12.2
        // and -16.2 to -14.2, while width shrinks 14, 11.4, 7.6, 3.4 to form a stepped cone.
        head.m_171599_("crowncap_brim",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171488_(-7.0F, -10.0F, -7.0F, 14.0F, 2.0F, 14.0F, new CubeDeformation(0.08F)),
                PartPose.f_171404_);
        head.m_171599_("crowncap_mid",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 17)
                        .m_171488_(-5.7F, -12.2F, -5.7F, 11.4F, 2.2F, 11.4F, new CubeDeformation(0.10F)),
                PartPose.f_171404_);
        head.m_171599_("crowncap_crown",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 31)
                        .m_171488_(-3.8F, -14.4F, -3.8F, 7.6F, 2.2F, 7.6F, new CubeDeformation(0.12F)),
                PartPose.f_171404_);
        head.m_171599_("crowncap_peak",
                CubeListBuilder.m_171558_()
                        .m_171514_(33, 31)
                        .m_171481_(-1.7F, -16.2F, -1.7F, 3.4F, 2.0F, 3.4F),
                PartPose.m_171430_(0.08F, 0.0F, -0.10F));
        // These parts hold no cubes; they are declared so the root passed to HumanoidModel has all
        // of them.
        root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        // Texture rows 0, 17, 31 and 45 for the boxes all fall inside the 64 by 64 atlas.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
