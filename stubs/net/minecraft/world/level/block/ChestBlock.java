// Stand-in for Minecraft's ChestBlock: a container block that owns a block entity (its items and lid are not kept).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends Block implements EntityBlock {
    private final BlockEntityType<BlockEntity> blockEntityType;

    public ChestBlock(Properties properties) {
        super(properties);
        this.blockEntityType = BlockEntityType.Builder.<BlockEntity>m_155273_(this::m_142194_, this).m_58966_(null);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BlockEntity(blockEntityType, pos, state);
    }
}
