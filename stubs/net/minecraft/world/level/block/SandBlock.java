// Stand-in for SandBlock.
package net.minecraft.world.level.block;

public class SandBlock extends Block {
}
