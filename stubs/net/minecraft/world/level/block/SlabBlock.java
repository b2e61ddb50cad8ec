// Stand-in for Minecraft's SlabBlock: a slab; no halves or double slabs.
package net.minecraft.world.level.block;

public class SlabBlock extends Block {
    public SlabBlock(Properties properties) {
        super(properties);
    }
}
