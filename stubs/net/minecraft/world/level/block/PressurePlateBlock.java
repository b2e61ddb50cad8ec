// Stand-in for PressurePlateBlock.
package net.minecraft.world.level.block;

public class PressurePlateBlock extends Block {
}
