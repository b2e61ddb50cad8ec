/*
 * Draws the dimension boss with MaggotDimensionBossModel, choosing a texture by the entity's
 * variant and enlarging the pose before drawing. Scale is 1.55, multiplied by 1.035 while
 * isEnraged is true. m_6512_ returns false for every boss.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lansavik.MaggotDimensionBossEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class MaggotDimensionBossRenderer
        extends MobRenderer<MaggotDimensionBossEntity, MaggotDimensionBossModel> {
    private static final ResourceLocation INFERNAL_TEXTURE =
            texture("infernal_brood_colossus");
    private static final ResourceLocation VOID_TEXTURE =
            texture("void_molt_sovereign");

    public MaggotDimensionBossRenderer(EntityRendererProvider.Context context) {
        super(context, new MaggotDimensionBossModel(
                context.m_174023_(MaggotDimensionBossModel.LAYER_LOCATION)), 2.7F);
    }

    @Override
    protected void m_7546_(MaggotDimensionBossEntity entity, PoseStack poseStack,
            float partialTick) {
        float scale = 1.55F;
        // Enraged bosses draw at 1.55 * 1.035, about 1.604, a small swell rather than a resize.
        if (entity.isEnraged()) scale *= 1.035F;
        poseStack.m_85841_(scale, scale, scale);
    }

    @Override
    public ResourceLocation m_5478_(MaggotDimensionBossEntity entity) {
        // Only INFERNAL_BROOD_COLOSSUS gets the infernal texture; any other variant falls through
        // to the void texture.
        return entity.variant() == MaggotDimensionBossEntity.Variant.INFERNAL_BROOD_COLOSSUS
                ? INFERNAL_TEXTURE
                : VOID_TEXTURE;
    }

    @Override
    protected boolean m_6512_(MaggotDimensionBossEntity entity) {
        return false;
    }

    private static ResourceLocation texture(String id) {
        // Builds lansavik:textures/entity/<id>.png, so the two id strings must match file names
        // under that folder.
        return ResourceLocation.fromNamespaceAndPath("lansavik",
                "textures/entity/" + id + ".png");
    }
}
