// Stand-in for BlockStateProperties.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
}
