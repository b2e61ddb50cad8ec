// Stand-in for LiquidBlock.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
}
