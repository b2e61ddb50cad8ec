// Stand-in for Minecraft's BlockEntity: type, position, level, current state, NBT hooks; setChanged is inert.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos;
        this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() {
        return type;
    }

    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /**
     * Rereads the level's state if it is still the same block; Minecraft's BlockEntity returns its
     * stored state, which the level updates instead.
     */
    public BlockState m_58900_() {
        if (f_58857_ != null) {
            BlockState current = f_58857_.m_8055_(f_58858_);
            if (current.m_60713_(blockState.m_60734_())) {
                this.blockState = current;
            }
        }
        return blockState;
    }

    public void m_142466_(CompoundTag tag) {
    }

    protected void m_183515_(CompoundTag tag) {
    }

    public void m_6596_() {
    }
}
