/*
 * Draws the mire bellkeeper with MaggotMireBellkeeperModel, baking the cube layer from the model's
 * layer key and adding MaggotTripoBossGlowLayer with a glow texture. The render scale grows when
 * the keeper is enraged. One base texture serves every state.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lansavik.MaggotMireBellkeeperEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class MaggotMireBellkeeperRenderer extends MobRenderer<MaggotMireBellkeeperEntity, MaggotMireBellkeeperModel> {
	private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("lansavik", "textures/entity/tripo_mesh/backtide_tollwraith.png");
	private static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath("lansavik", "textures/entity/tripo_mesh/backtide_tollwraith_glow.png");

	public MaggotMireBellkeeperRenderer(EntityRendererProvider.Context context) {
		// 1.55 is the shadow radius given to MobRenderer, and it matches the calm scale below.
		super(context, new MaggotMireBellkeeperModel(context.m_174023_(MaggotMireBellkeeperModel.LAYER_LOCATION)), 1.55F);
		this.m_115326_(new MaggotTripoBossGlowLayer<>(this, GLOW_TEXTURE));
	}

	@Override
	protected void m_7546_(MaggotMireBellkeeperEntity entity, PoseStack poseStack, float partialTick) {
		// Enraged keepers draw about 4% larger, 1.61 against 1.55, applied uniformly on all three
		// axes.
		float scale = entity.isEnraged() ? 1.61F : 1.55F;
		poseStack.m_85841_(scale, scale, scale);
	}

	@Override
	public ResourceLocation m_5478_(MaggotMireBellkeeperEntity entity) {
		// The same texture is returned whether or not the keeper is enraged.
		return TEXTURE;
	}

	@Override
	protected boolean m_6512_(MaggotMireBellkeeperEntity entity) {
		// Returns false for every keeper.
		return false;
	}
}
