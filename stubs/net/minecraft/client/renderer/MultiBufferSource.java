// Stand-in for Minecraft's MultiBufferSource: hands out a VertexConsumer per render type; the host supplies it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);
}
