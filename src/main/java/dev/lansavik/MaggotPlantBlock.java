/*
 * A bush-type plant block with a fixed outline slightly narrower than a full block. It can stand
 * on any block whose top face is sturdy and, when built as stackable, also on another block of the
 * same kind. The flag is fixed for each instance at construction.
 */
package dev.lansavik;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MaggotPlantBlock extends BushBlock {
    /**
     * Outline in pixel units: 12 wide, centred, and 15 tall.
     */
    private static final VoxelShape SHAPE = m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 15.0D, 14.0D);

    private final boolean stackable;

    public MaggotPlantBlock(BlockBehaviour.Properties properties, boolean stackable) {
        super(properties);
        this.stackable = stackable;
    }

    @Override
    protected boolean m_6266_(BlockState floor, BlockGetter level, BlockPos pos) {
        return floor.m_60783_(level, pos, Direction.UP) || (this.stackable && floor.m_60713_(this));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
