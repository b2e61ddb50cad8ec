/*
 * Renders the flesh dune judge using the model baked from its layer key, one fixed texture, and an
 * added red-sun eyes layer. The whole pose is scaled up slightly more when the entity reports
 * being enraged, and its name tag is never drawn.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.lansavik.MaggotFleshDuneJudgeEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class MaggotFleshDuneJudgeRenderer extends MobRenderer<MaggotFleshDuneJudgeEntity, MaggotFleshDuneJudgeModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("lansavik", "textures/entity/tripo_mesh/red_sun_judge.png");

    public MaggotFleshDuneJudgeRenderer(EntityRendererProvider.Context context) {
        // The third argument is the shadow radius, 1.72 blocks.
        super(context, new MaggotFleshDuneJudgeModel(context.m_174023_(MaggotFleshDuneJudgeModel.LAYER_LOCATION)), 1.72F);
        this.m_115326_(new MaggotRedSunEyesLayer(this));
    }

    @Override
    protected void m_7546_(MaggotFleshDuneJudgeEntity entity, PoseStack poseStack, float partialTicks) {
        // The enraged scale of 1.5 is about 3% larger than the normal 1.45, applied evenly on all
        // three axes.
        float scale = entity.isEnraged() ? 1.5F : 1.45F;
        poseStack.m_85841_(scale, scale, scale);
    }

    @Override
    public ResourceLocation m_5478_(MaggotFleshDuneJudgeEntity entity) {
        return TEXTURE;
    }

    @Override
    protected boolean m_6512_(MaggotFleshDuneJudgeEntity entity) {
        return false;
    }
}
