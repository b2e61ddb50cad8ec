/*
 * Draws a skeleton rider with the vanilla wither skeleton texture on the funeral rider's horse and
 * puts a white spine lance in its right hand. The rider model is posed from the same entity each
 * frame, then the pose stack is shifted and scaled to seat it. A nested push lets the lance
 * inherit both that seat transform and the hand transform. Both pushes are popped before
 * returning, so later layers see the stack unchanged.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.lansavik.MaggotItems;
import dev.lansavik.MaggotMarrowFuneralRiderEntity;

import net.minecraft.client.model.HorseModel;
import net.minecraft.client.model.SkeletonModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class MaggotFuneralWitherRiderLayer extends RenderLayer<MaggotMarrowFuneralRiderEntity, HorseModel<MaggotMarrowFuneralRiderEntity>> {
    private static final ResourceLocation WITHER_SKELETON_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/skeleton/wither_skeleton.png");

    private final SkeletonModel<MaggotMarrowFuneralRiderEntity> riderModel;
    private final ItemRenderer itemRenderer;

    public MaggotFuneralWitherRiderLayer(RenderLayerParent<MaggotMarrowFuneralRiderEntity, HorseModel<MaggotMarrowFuneralRiderEntity>> parent, EntityRendererProvider.Context context) {
        super(parent);
        this.riderModel = new SkeletonModel<>(context.m_174023_(ModelLayers.f_171216_));
        this.itemRenderer = context.m_174025_();
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, MaggotMarrowFuneralRiderEntity entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // The arm swing comes from the entity's attack progress interpolated at the partial tick.
        // Riding set to true gives the seated leg pose, and young set to false keeps adult
        // proportions.
        this.riderModel.f_102608_ = entity.m_21324_(partialTick);
        this.riderModel.f_102609_ = true;
        this.riderModel.f_102610_ = false;
        this.riderModel.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        this.riderModel.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        poseStack.m_85836_();
        // This offset and the 1.22 scale sit inside the outer push, so they apply to both the
        // skeleton and the lance drawn later.
        poseStack.m_85837_(0.0D, -0.94D, 0.075D);
        poseStack.m_85841_(1.22F, 1.22F, 1.22F);
        VertexConsumer skeletonConsumer = buffer.m_6299_(RenderType.m_110458_(WITHER_SKELETON_TEXTURE));
        this.riderModel.m_7695_(poseStack, skeletonConsumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

        poseStack.m_85836_();
        // Moves to the right hand, then rotates -90° about X and 180° about Y before the final
        // offset. The rotations do not commute, so reordering them changes how the lance points.
        this.riderModel.m_6002_(HumanoidArm.RIGHT, poseStack);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        poseStack.m_85837_(0.0625D, 0.125D, -0.625D);
        // A new stack is created each frame. The entity's id is passed as the seed for the item
        // render.
        this.itemRenderer.m_269491_(entity, new ItemStack(MaggotItems.WHITE_SPINE_LANCE.get()), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, poseStack, buffer, entity.m_9236_(), packedLight, OverlayTexture.f_118083_, entity.m_19879_());
        poseStack.m_85849_();

        // Closes the outer push opened before the skeleton was drawn, matching the inner pop
        // above.
        poseStack.m_85849_();
    }
}
