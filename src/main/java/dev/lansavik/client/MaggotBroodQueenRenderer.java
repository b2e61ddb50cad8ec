/*
 * Renders the brood queen with MaggotBroodQueenModel and one fixed texture, scaling the model up
 * by half before it is drawn.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lansavik.MaggotBroodQueenEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class MaggotBroodQueenRenderer extends MobRenderer<MaggotBroodQueenEntity, MaggotBroodQueenModel> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("lansavik", "textures/entity/brood_queen.png");

    public MaggotBroodQueenRenderer(EntityRendererProvider.Context context) {
        // The model is built from the part that the context returns for
        // MaggotBroodQueenModel.LAYER_LOCATION.
        super(context, new MaggotBroodQueenModel(context.m_174023_(MaggotBroodQueenModel.LAYER_LOCATION)), 1.8F);
    }

    @Override
    public ResourceLocation m_5478_(MaggotBroodQueenEntity entity) {
        // The same texture is used for every queen, whatever its state.
        return TEXTURE;
    }

    @Override
    protected boolean m_6512_(MaggotBroodQueenEntity entity) {
        // This returns false for every queen, whatever its state.
        return false;
    }

    @Override
    protected void m_7546_(MaggotBroodQueenEntity entity, PoseStack poseStack, float partialTick) {
        // This applies a uniform 1.5 scale on all three axes before the model is drawn.
        poseStack.m_85841_(1.5F, 1.5F, 1.5F);
    }
}
