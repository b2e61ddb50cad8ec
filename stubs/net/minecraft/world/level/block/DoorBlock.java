// Stand-in for DoorBlock.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
}
