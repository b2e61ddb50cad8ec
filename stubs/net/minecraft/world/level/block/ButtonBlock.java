// Stand-in for ButtonBlock.
package net.minecraft.world.level.block;

public class ButtonBlock extends Block {
}
