/*
 * Renders the six biome monster variants with one shared model. Both the scale and the texture are
 * chosen by switching on the entity's variant. The textures are built once as constants and reused
 * on each frame.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lansavik.MaggotBiomeMonsterEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class MaggotBiomeMonsterRenderer extends MobRenderer<MaggotBiomeMonsterEntity, MaggotBiomeMonsterModel> {
    private static final ResourceLocation MIRE_TEXTURE = texture("mire_leech");
    private static final ResourceLocation CARRION_TEXTURE = texture("carrion_stalker");
    private static final ResourceLocation BONE_TEXTURE = texture("bone_burrower");
    private static final ResourceLocation FROST_TEXTURE = texture("frost_antler");
    private static final ResourceLocation CINDER_TEXTURE = texture("cinder_maw");
    private static final ResourceLocation RIFT_TEXTURE = texture("rift_mite");

    public MaggotBiomeMonsterRenderer(EntityRendererProvider.Context context) {
        // The model is baked from MaggotBiomeMonsterModel.LAYER_LOCATION, which must already be
        // registered. The third argument is the shadow radius shared by all six variants.
        super(context, new MaggotBiomeMonsterModel(context.m_174023_(MaggotBiomeMonsterModel.LAYER_LOCATION)), 0.62F);
    }

    @Override
    protected void m_7546_(MaggotBiomeMonsterEntity entity, PoseStack poseStack, float partialTick) {
        // An exhaustive switch expression over the enum with no default branch means a new variant
        // fails to compile until it gets a scale here. FROST_ANTLER at 1.10 draws ten percent
        // larger than CARRION_STALKER at 1.0.
        float scale = switch (entity.variant()) {
            case MIRE_LEECH -> 0.88F;
            case CARRION_STALKER -> 1.0F;
            case BONE_BURROWER -> 1.05F;
            case FROST_ANTLER -> 1.10F;
            case CINDER_MAW -> 1.12F;
            case RIFT_MITE -> 0.96F;
        };
        // The same factor is applied on all three axes, so proportions stay intact.
        poseStack.m_85841_(scale, scale, scale);
    }

    @Override
    public ResourceLocation m_5478_(MaggotBiomeMonsterEntity entity) {
        // Like the scale switch, this has no default branch, so every variant has to be mapped to
        // one of the constant textures.
        return switch (entity.variant()) {
            case MIRE_LEECH -> MIRE_TEXTURE;
            case CARRION_STALKER -> CARRION_TEXTURE;
            case BONE_BURROWER -> BONE_TEXTURE;
            case FROST_ANTLER -> FROST_TEXTURE;
            case CINDER_MAW -> CINDER_TEXTURE;
            case RIFT_MITE -> RIFT_TEXTURE;
        };
    }

    private static ResourceLocation texture(String id) {
        // For example, "rift_mite" becomes lansavik:textures/entity/rift_mite.png.
        return ResourceLocation.fromNamespaceAndPath("lansavik", "textures/entity/" + id + ".png");
    }
}
