// Stand-in for FenceGateBlock.
package net.minecraft.world.level.block;

public class FenceGateBlock extends Block {
}
