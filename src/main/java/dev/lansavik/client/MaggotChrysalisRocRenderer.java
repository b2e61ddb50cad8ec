/*
 * Draws the roc through MobRenderer using a MaggotChrysalisRocModel baked from that model's layer.
 * It adds a glow layer backed by a separate texture and scales the whole pose up slightly more
 * when the entity is enraged.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lansavik.MaggotChrysalisRocEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class MaggotChrysalisRocRenderer extends MobRenderer<MaggotChrysalisRocEntity, MaggotChrysalisRocModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "lansavik",
            "textures/entity/tripo_mesh/chrysalis_sky_roc.png"
    );
    private static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "lansavik",
            "textures/entity/tripo_mesh/chrysalis_sky_roc_glow.png"
    );

    public MaggotChrysalisRocRenderer(EntityRendererProvider.Context context) {
        // 3.2F is the shadow radius passed to MobRenderer; the glow layer gets this renderer and
        // GLOW_TEXTURE.
        super(context, new MaggotChrysalisRocModel(context.m_174023_(MaggotChrysalisRocModel.LAYER_LOCATION)), 3.2F);
        m_115326_(new MaggotTripoBossGlowLayer<>(this, GLOW_TEXTURE));
    }

    @Override
    protected void m_7546_(MaggotChrysalisRocEntity entity, PoseStack poseStack, float partialTick) {
        // Enraged rocs draw at 1.57 instead of 1.52, about 3% larger, applied uniformly on all
        // three axes.
        float scale = entity.isEnraged() ? 1.57F : 1.52F;
        poseStack.m_85841_(scale, scale, scale);
    }

    @Override
    public ResourceLocation m_5478_(MaggotChrysalisRocEntity entity) {
        // Every entity and state uses this one texture; only the glow layer uses GLOW_TEXTURE.
        return TEXTURE;
    }

    @Override
    protected boolean m_6512_(MaggotChrysalisRocEntity entity) {
        return false;
    }
}
