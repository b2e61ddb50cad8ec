/*
 * Makes the sulfuric acid liquid block dissolve dropped items and react visibly with adjacent
 * lava. On the server, each tick an item entity sits in the acid, corrodeDroppedItem adds one to
 * an exposure count kept in the item's persistent data. It removes the item when the count reaches
 * its limit, which is halved while lava touches the acid block. Placing the block or changing a
 * neighbour schedules a block tick when lava is adjacent. Each such tick emits particles,
 * sometimes a sound, and reschedules itself, so the reaction repeats every
 * LAVA_REACTION_INTERVAL_TICKS until the lava is gone.
 */
package dev.lansavik;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

public final class MaggotSulfuricAcidBlock extends LiquidBlock {
    public static final int ITEM_DISSOLVE_TICKS = 60;
    public static final int HEATED_ITEM_DISSOLVE_TICKS = 30;
    public static final int LAVA_REACTION_INTERVAL_TICKS = 10;

    /**
     * Key for the exposure count on the item entity; the code here only ever increases it, so
     * exposure adds up across every call for the same item.
     */
    private static final String ITEM_EXPOSURE_TAG = "MaggotSulfuricAcidExposure";

    public MaggotSulfuricAcidBlock(Supplier<? extends FlowingFluid> fluid, BlockBehaviour.Properties properties) {
        super(fluid, properties);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        super.m_7892_(state, level, pos, entity);
        // Only living item entities on the server are corroded; every other entity gets just the
        // inherited liquid behaviour.
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof ItemEntity item) || !item.m_6084_()) {
            return;
        }

        corrodeDroppedItem(serverLevel, pos, item, touchesLava(level, pos));
    }

    // Counts ticks an item spends in acid and dissolves it once the limit is reached.
    public static boolean corrodeDroppedItem(ServerLevel level, BlockPos acidPos,
                                             ItemEntity item, boolean heated) {
        CompoundTag data = item.getPersistentData();
        int exposure = data.m_128451_(ITEM_EXPOSURE_TAG) + 1;
        // Example: without lava the 60th call removes the item; with lava touching, the 30th does.
        int limit = heated ? HEATED_ITEM_DISSOLVE_TICKS : ITEM_DISSOLVE_TICKS;
        data.m_128405_(ITEM_EXPOSURE_TAG, exposure);

        // Every tenth exposure a small puff shows progress, with 5 particles when heated instead
        // of 3.
        if (exposure % LAVA_REACTION_INTERVAL_TICKS == 0) {
            level.m_8767_(ParticleTypes.f_123762_,
                    item.m_20185_(), item.m_20186_() + 0.12, item.m_20189_(), heated ? 5 : 3,
                    0.12, 0.08, 0.12, 0.015);
        }
        // Returns true only when the item was removed, so callers can tell a dissolve from ongoing
        // corrosion.
        if (exposure < limit) {
            return false;
        }

        level.m_8767_(ParticleTypes.f_123755_,
                item.m_20185_(), item.m_20186_() + 0.16, item.m_20189_(), 8, 0.18, 0.12, 0.18, 0.025);
        level.m_5594_(null, acidPos, SoundEvents.f_11937_, SoundSource.BLOCKS,
                0.55F, heated ? 0.58F : 0.82F);
        item.m_146870_();
        return true;
    }

    /**
     * Checks all six neighbouring positions for a fluid in the lava tag.
     */
    public static boolean touchesLava(LevelReader level, BlockPos acidPos) {
        for (Direction direction : Direction.values()) {
            if (level.m_6425_(acidPos.m_121945_(direction)).m_205070_(FluidTags.f_13132_)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.m_6807_(state, level, pos, oldState, movedByPiston);
        scheduleReactionIfNeeded(level, pos);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos,
                        Block block, BlockPos fromPos, boolean movedByPiston) {
        super.m_6861_(state, level, pos, block, fromPos, movedByPiston);
        scheduleReactionIfNeeded(level, pos);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // When the lava is gone the tick ends without rescheduling, which stops the repeating
        // reaction.
        if (!touchesLava(level, pos)) return;

        // Takes the first lava side in Direction.values() order; UP is only a default, since
        // touchesLava has already found a side.
        Direction reactionSide = Direction.UP;
        for (Direction direction : Direction.values()) {
            if (level.m_6425_(pos.m_121945_(direction)).m_205070_(FluidTags.f_13132_)) {
                reactionSide = direction;
                break;
            }
        }

        // Particles sit 0.38 toward the lava side horizontally and are raised 0.16 only when lava
        // is above. For example, lava to the east puts x at the block's x + 0.88.
        double x = pos.m_123341_() + 0.5 + reactionSide.m_122429_() * 0.38;
        double y = pos.m_123342_() + 0.78 + Math.max(0, reactionSide.m_122430_()) * 0.16;
        double z = pos.m_123343_() + 0.5 + reactionSide.m_122431_() * 0.38;
        level.m_8767_(ParticleTypes.f_123755_, x, y, z, 6, 0.24, 0.12, 0.24, 0.035);
        level.m_8767_(ParticleTypes.f_123777_, x, y + 0.08, z, 2, 0.15, 0.1, 0.15, 0.012);

        // About a third of ticks play the hiss, with pitch varied between 0.52 and 0.64.
        if (random.m_188501_() < 0.34F) {
            level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS,
                    0.32F, 0.52F + random.m_188501_() * 0.12F);
        }
        level.m_186460_(pos, this, LAVA_REACTION_INTERVAL_TICKS);
    }

    private void scheduleReactionIfNeeded(Level level, BlockPos pos) {
        // Ticks are scheduled only on the server side, and only while lava is adjacent.
        if (!level.f_46443_ && touchesLava(level, pos)) {
            level.m_186460_(pos, this, LAVA_REACTION_INTERVAL_TICKS);
        }
    }
}
