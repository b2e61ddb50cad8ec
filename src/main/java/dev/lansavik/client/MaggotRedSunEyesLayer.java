/*
 * Adds two full-bright passes over the dune judge's parent model, one with an eye texture and one
 * with a dial core texture. Each pass takes its own buffer from the shared MultiBufferSource and
 * calls a matching model method, renderGlowingEyes or renderGlowingDialCore. The model is already
 * posed by the parent renderer when this layer runs. Both passes use a fixed light value rather
 * than the entity's packed light.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lansavik.MaggotFleshDuneJudgeEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** Renders the dune judge's eye and dial core glow textures at full brightness. */
public final class MaggotRedSunEyesLayer extends RenderLayer<MaggotFleshDuneJudgeEntity, MaggotFleshDuneJudgeModel> {
	/**
	 * Each texture gets its own render type below, so the two glows draw with separate buffers.
	 */
	private static final ResourceLocation EYES = ResourceLocation.fromNamespaceAndPath("lansavik", "textures/entity/tripo_mesh/red_sun_eye_glow.png");
	private static final ResourceLocation DIAL_CORE = ResourceLocation.fromNamespaceAndPath("lansavik", "textures/entity/tripo_mesh/red_sun_core_glow.png");

	public MaggotRedSunEyesLayer(RenderLayerParent<MaggotFleshDuneJudgeEntity, MaggotFleshDuneJudgeModel> parent) {
		super(parent);
	}

	@Override
	public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, MaggotFleshDuneJudgeEntity entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
		// The buffer is chosen by render type, so the eyes and the core need one request each.
		VertexConsumer consumer = buffer.m_6299_(RenderType.m_110488_(EYES));
		// A constant light value replaces packedLight, so the glow does not darken with scene
		// lighting. The overlay is also fixed rather than taken from the entity.
		this.m_117386_().renderGlowingEyes(poseStack, consumer, 15728880, OverlayTexture.f_118083_);
		VertexConsumer coreConsumer = buffer.m_6299_(RenderType.m_110488_(DIAL_CORE));
		// The core pass reuses the same fixed light and overlay, drawing with the second texture
		// through its own model method.
		this.m_117386_().renderGlowingDialCore(poseStack, coreConsumer, 15728880, OverlayTexture.f_118083_);
	}
}
