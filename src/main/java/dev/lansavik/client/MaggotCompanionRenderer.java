/*
 * Draws the companion entity with MaggotCompanionModel, baked from that model's layer location,
 * and a fixed texture. Before drawing it shrinks the pose uniformly, by 0.48 when m_6162_ is true
 * and 0.78 otherwise.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lansavik.MaggotCompanionEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class MaggotCompanionRenderer
        extends MobRenderer<MaggotCompanionEntity, MaggotCompanionModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("lansavik",
            "textures/entity/brood_queen.png");

    public MaggotCompanionRenderer(EntityRendererProvider.Context context) {
        // 0.45 is handed to the MobRenderer constructor alongside the baked model.
        super(context, new MaggotCompanionModel(context.m_174023_(MaggotCompanionModel.LAYER_LOCATION)), 0.45F);
    }

    @Override
    public ResourceLocation m_5478_(MaggotCompanionEntity companion) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(MaggotCompanionEntity companion, PoseStack poseStack, float partialTick) {
        // The scale is applied equally on all three axes, so proportions stay the same.
        float scale = companion.m_6162_() ? 0.48F : 0.78F;
        poseStack.m_85841_(scale, scale, scale);
    }
}
