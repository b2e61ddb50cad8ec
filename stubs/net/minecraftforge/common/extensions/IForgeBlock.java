// Stand-in for Forge's IForgeBlock: the Forge block hooks the mod overrides (fire, light); neutral defaults.
package net.minecraftforge.common.extensions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public interface IForgeBlock {
    /**
     * Always 0 in this stub. Forge's defaults read the fire block's odds for the state, and the
     * state's own light level.
     */
    default int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    default boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return getFlammability(state, level, pos, direction) > 0;
    }

    default int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    default int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        return 0;
    }
}
