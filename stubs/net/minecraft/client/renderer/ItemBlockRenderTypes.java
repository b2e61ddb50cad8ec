// Stand-in for Minecraft's ItemBlockRenderTypes: remembers the render layer set for each block.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public class ItemBlockRenderTypes {
    public static final Map<Block, RenderType> BLOCK_RENDER_TYPES = new HashMap<>();

    public static void setRenderLayer(Block block, RenderType renderType) {
        BLOCK_RENDER_TYPES.put(block, renderType);
    }
}
