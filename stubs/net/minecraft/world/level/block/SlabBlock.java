// Stand-in for SlabBlock.
package net.minecraft.world.level.block;

public class SlabBlock extends Block {
}
