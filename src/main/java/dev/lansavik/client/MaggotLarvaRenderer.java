/*
 * Renders larvae with the larva model, a vanilla bone block texture and a shadow radius of 0.12.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lansavik.MaggotLarvaEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class MaggotLarvaRenderer extends MobRenderer<MaggotLarvaEntity, MaggotLarvaModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft",
            "textures/block/bone_block_side.png");

    public MaggotLarvaRenderer(EntityRendererProvider.Context context) {
        super(context, new MaggotLarvaModel(context.m_174023_(MaggotLarvaModel.LAYER_LOCATION)), 0.12F);
    }

    @Override
    public ResourceLocation m_5478_(MaggotLarvaEntity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(MaggotLarvaEntity larva, PoseStack poseStack, float partialTick) {
        // Dormant larvae draw at 0.54 of model size and active ones at 0.88, uniformly on every
        // axis.
        float scale = larva.isDormant() ? 0.54F : 0.88F;
        poseStack.m_85841_(scale, scale, scale);
    }
}
