// Stand-in for BaseEntityBlock.
package net.minecraft.world.level.block;

public class BaseEntityBlock extends Block {
}
