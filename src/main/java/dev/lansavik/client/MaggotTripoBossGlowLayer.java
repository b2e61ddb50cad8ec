/*
 * Render layer that draws a model's glow geometry, supplied through MaggotTripoGlowModel, with its
 * own texture and a pulsing alpha.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public final class MaggotTripoBossGlowLayer<T extends LivingEntity, M extends EntityModel<T> & MaggotTripoGlowModel>
    extends RenderLayer<T, M> {
    private final ResourceLocation texture;

    public MaggotTripoBossGlowLayer(RenderLayerParent<T, M> renderer, ResourceLocation texture) {
        super(renderer);
        this.texture = texture;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            T entity, float limbSwing, float limbSwingAmount, float partialTick,
            float ageInTicks, float netHeadYaw, float headPitch) {
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110488_(texture));
        // Alpha swings between 0.68 and 1.0 on a sine of entity age plus partial tick, so one
        // cycle takes about 39 ticks (2π / 0.16).
        float pulse = 0.84F + 0.16F * Mth.m_14031_((entity.f_19797_ + partialTick) * 0.16F);
        // The incoming packedLight is ignored in favour of a fixed value, and the colour stays
        // white so only alpha varies.
        this.m_117386_().renderTripoGlow(poseStack, consumer,
            15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, pulse);
    }
}
