/*
 * Renders the veilbound ghost with a MaggotVeilboundGhostModel baked from its layer location and a
 * fixed texture. It also adds a MaggotTripoBossGlowLayer that draws the separate glow texture.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lansavik.MaggotVeilboundGhostEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class MaggotVeilboundGhostRenderer extends MobRenderer<MaggotVeilboundGhostEntity, MaggotVeilboundGhostModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("lansavik", "textures/entity/tripo_mesh/veilbound_ghost.png");
    private static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath("lansavik", "textures/entity/tripo_mesh/veilbound_ghost_glow.png");

    public MaggotVeilboundGhostRenderer(EntityRendererProvider.Context context) {
        super(context, new MaggotVeilboundGhostModel(context.m_174023_(MaggotVeilboundGhostModel.LAYER_LOCATION)), 0.95F);
        // 0.95 goes to the MobRenderer constructor, and f_114477_ is then overwritten with 0.72.
        this.f_114477_ = 0.72F;
        m_115326_(new MaggotTripoBossGlowLayer<>(this, GLOW_TEXTURE));
    }

    @Override
    protected void m_7546_(MaggotVeilboundGhostEntity entity, PoseStack poseStack, float partialTick) {
        // The same 1.28 is passed for all three axes regardless of the entity, so the model keeps
        // its proportions.
        poseStack.m_85841_(1.28F, 1.28F, 1.28F);
    }

    @Override
    public ResourceLocation m_5478_(MaggotVeilboundGhostEntity entity) {
        return TEXTURE;
    }

    @Override
    protected boolean m_6512_(MaggotVeilboundGhostEntity entity) {
        // The entity is ignored; every ghost gets false.
        return false;
    }
}
