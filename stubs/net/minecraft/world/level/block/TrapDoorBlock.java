// Stand-in for TrapDoorBlock.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
}
