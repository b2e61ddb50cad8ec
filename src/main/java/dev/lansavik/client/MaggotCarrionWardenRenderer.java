/*
 * Draws the carrion warden with MaggotCarrionWardenModel, built from the part tree baked under its
 * LAYER_LOCATION, with a 1.25 shadow. It adds a MaggotTripoBossGlowLayer that uses the glow
 * texture. Before drawing, it scales the whole pose by 1.5, or by 1.55 when the warden is enraged.
 * It returns one fixed texture for every warden and returns false from m_6512_ for all of them.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lansavik.MaggotCarrionWardenEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class MaggotCarrionWardenRenderer
        extends MobRenderer<MaggotCarrionWardenEntity, MaggotCarrionWardenModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "lansavik", "textures/entity/tripo_mesh/carrion_warden.png");
    private static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "lansavik", "textures/entity/tripo_mesh/carrion_warden_glow.png");

    public MaggotCarrionWardenRenderer(EntityRendererProvider.Context context) {
        super(context, new MaggotCarrionWardenModel(context.m_174023_(MaggotCarrionWardenModel.LAYER_LOCATION)), 1.25F);
        // The glow layer receives this renderer and the glow texture, and it draws through the
        // model's renderTripoGlow.
        this.m_115326_(new MaggotTripoBossGlowLayer<>(this, GLOW_TEXTURE));
    }

    @Override
    protected void m_7546_(MaggotCarrionWardenEntity entity, PoseStack poseStack, float partialTick) {
        // Enraged wardens are drawn about 3.3 percent larger, since 1.55 divided by 1.5 is about
        // 1.033. The scale is applied on all three axes.
        float scale = entity.isEnraged() ? 1.55F : 1.5F;
        poseStack.m_85841_(scale, scale, scale);
    }

    @Override
    public ResourceLocation m_5478_(MaggotCarrionWardenEntity entity) {
        return TEXTURE;
    }

    @Override
    protected boolean m_6512_(MaggotCarrionWardenEntity entity) { return false; }
}
