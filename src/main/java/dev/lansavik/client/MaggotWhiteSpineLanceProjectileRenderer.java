/*
 * Draws the lance projectile as the item stack the entity returns from m_7846_, turned to follow
 * the entity's yaw and pitch and enlarged by 1.3. It then lets the base EntityRenderer do its own
 * rendering. The item renderer is taken from the provider context once in the constructor and
 * reused every frame.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.lansavik.MaggotWhiteSpineLanceProjectileEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;

public final class MaggotWhiteSpineLanceProjectileRenderer extends EntityRenderer<MaggotWhiteSpineLanceProjectileEntity> {
    private final ItemRenderer itemRenderer;

    public MaggotWhiteSpineLanceProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
        this.f_114477_ = 0.18F;
    }

    @Override
    public void m_7392_(MaggotWhiteSpineLanceProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.m_85836_();
        // Each angle is blended by partialTick between the previous value in f_19859_ or f_19860_
        // and the current one, so the lance turns smoothly between ticks instead of jumping.
        float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        float pitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        // Order matters: the pitch rotation turns about an axis already rotated by yaw, so
        // swapping the two calls would tilt the lance differently.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw - 90.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(pitch + 90.0F));
        poseStack.m_85841_(1.3F, 1.3F, 1.3F);
        this.itemRenderer.m_269128_(entity.m_7846_(), ItemDisplayContext.FIXED, packedLight, OverlayTexture.f_118083_, poseStack, buffers, entity.m_9236_(), entity.m_19879_());
        // Popping before the super call keeps the rotation and 1.3 scale off whatever the base
        // renderer draws; the push and pop must stay paired.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MaggotWhiteSpineLanceProjectileEntity entity) {
        // Every lance gets TextureAtlas.f_118259_; the visible item comes from the item renderer
        // above rather than from this value.
        return TextureAtlas.f_118259_;
    }
}
