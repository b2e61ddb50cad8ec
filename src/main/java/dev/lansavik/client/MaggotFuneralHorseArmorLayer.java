/*
 * Draws an armor overlay on the funeral rider's horse by running a second horse model in lockstep
 * with the parent model. Each frame it copies the parent's properties, repeats the parent's
 * prepare and animation calls with the same arguments, and renders with a fixed armor texture.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.lansavik.MaggotMarrowFuneralRiderEntity;

import net.minecraft.client.model.HorseModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class MaggotFuneralHorseArmorLayer extends RenderLayer<MaggotMarrowFuneralRiderEntity, HorseModel<MaggotMarrowFuneralRiderEntity>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("lansavik", "textures/entity/marrow_funeral_horse_armor.png");

    private final HorseModel<MaggotMarrowFuneralRiderEntity> armorModel;

    public MaggotFuneralHorseArmorLayer(RenderLayerParent<MaggotMarrowFuneralRiderEntity, HorseModel<MaggotMarrowFuneralRiderEntity>> parent, EntityModelSet modelSet) {
        super(parent);
        this.armorModel = new HorseModel<>(modelSet.m_171103_(ModelLayers.f_171187_));
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, MaggotMarrowFuneralRiderEntity entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // The copy has to come before the prepare and animation calls. It gives the armor model
        // the parent's shared state first, so the next two calls pose it exactly like the body
        // underneath.
        this.m_117386_().m_102624_(this.armorModel);
        this.armorModel.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        this.armorModel.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
        // Full white tint and the no-overlay value are passed, so this layer takes neither colour
        // changes nor the hurt overlay.
        this.armorModel.m_7695_(poseStack, consumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }
}
