/*
 * Draws the funeral rider with its mesh-backed model and a glow layer, enlarged by a uniform
 * factor. The model is built from LAYER_LOCATION, the glow layer uses a separate texture, and
 * every entity gets the same base texture.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lansavik.MaggotMarrowFuneralRiderEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class MaggotMarrowFuneralRiderRenderer
        extends MobRenderer<MaggotMarrowFuneralRiderEntity, MaggotMarrowFuneralRiderModel>
{
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("lansavik", "textures/entity/tripo_mesh/marrow_funeral_rider.png");
    private static final ResourceLocation GLOW_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("lansavik", "textures/entity/tripo_mesh/marrow_funeral_rider_glow.png");

    public MaggotMarrowFuneralRiderRenderer(EntityRendererProvider.Context context)
    {
        // 1.95 is the shadow radius passed to MobRenderer.
        super(context, new MaggotMarrowFuneralRiderModel(
                context.m_174023_(MaggotMarrowFuneralRiderModel.LAYER_LOCATION)), 1.95F);
        this.m_115326_(new MaggotTripoBossGlowLayer<>(this, GLOW_TEXTURE));
    }

    @Override
    protected void m_7546_(MaggotMarrowFuneralRiderEntity entity, PoseStack poseStack,
                           float partialTick)
    {
        // A uniform scale, so the model's pivot offsets and the drawn mesh grow by 1.48 together.
        poseStack.m_85841_(1.48F, 1.48F, 1.48F);
    }

    @Override
    public ResourceLocation m_5478_(MaggotMarrowFuneralRiderEntity entity)
    {
        return TEXTURE;
    }

    @Override
    protected boolean m_6512_(MaggotMarrowFuneralRiderEntity entity)
    {
        return false;
    }
}
