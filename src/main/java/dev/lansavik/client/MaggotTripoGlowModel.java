/*
 * Lets MaggotTripoBossGlowLayer have a model draw its glow geometry with given light, overlay and
 * colour.
 */
package dev.lansavik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MaggotTripoGlowModel {
    void renderTripoGlow(PoseStack poseStack, VertexConsumer consumer, int packedLight,
        int packedOverlay, float red, float green, float blue, float alpha);
}
