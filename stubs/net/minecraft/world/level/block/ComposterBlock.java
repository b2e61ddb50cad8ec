// Stand-in for ComposterBlock.
package net.minecraft.world.level.block;

public class ComposterBlock extends Block {
}
