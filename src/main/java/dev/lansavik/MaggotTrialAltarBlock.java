/*
 * Runs the block side of a wave-based trial altar and passes trial state and behaviour to
 * MaggotTrialAltarBlockEntity. A right-click with a trial sigil starts a trial, and a right-click
 * with anything else reports status. Per-tick logic runs through serverTick. One boolean
 * block-state property, which the block entity switches on and off, controls the light level and
 * the ambient particles.
 */
package dev.lansavik;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

public final class MaggotTrialAltarBlock extends BaseEntityBlock {
    public MaggotTrialAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state sets the boolean property to false, so a newly placed altar stays
        // unlit until its block entity switches the property on.
        m_49959_(f_49792_.m_61090_().m_61124_(BlockStateProperties.f_61443_, false));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MaggotTrialAltarBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // All interaction goes through the block entity at this position; if that entity is not an
        // altar, the click passes.
        if (level.m_7702_(pos) instanceof MaggotTrialAltarBlockEntity altar) {
            // When level.f_46443_ is set, the click returns SUCCESS without touching altar state,
            // so trial logic runs only where the flag is false.
            if (level.f_46443_) return InteractionResult.SUCCESS;
            if (player instanceof ServerPlayer serverPlayer) {
                ItemStack held = player.m_21120_(hand);
                // One sigil is taken only after startTrial accepts. A refused start (already
                // active or cooling down) still returns CONSUME, but the stack is kept. The
                // f_35937_ ability flag also keeps the stack.
                if (held.m_150930_(MaggotItems.TRIAL_SIGIL.get())) {
                    if (!altar.startTrial(serverPlayer)) return InteractionResult.CONSUME;
                    if (!player.m_150110_().f_35937_) held.m_41774_(1);
                    return InteractionResult.CONSUME;
                }
                // Any other held item, including an empty hand, only reports the altar's state to
                // the player.
                altar.showStatus(serverPlayer);
                return InteractionResult.CONSUME;
            }
            return InteractionResult.PASS;
        }
        return InteractionResult.PASS;
    }

    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned when level.f_46443_ is set, so serverTick is never scheduled on
        // that side. The m_152132_ helper also yields none if the type is not the trial altar's.
        if (level.f_46443_) return null;
        return m_152132_(type, MaggotBlockEntities.TRIAL_ALTAR.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> MaggotTrialAltarBlockEntity.serverTick(tickLevel, tickPos, tickState, tickEntity));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61443_);
    }

    @Override public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        // Returns light level 11 while the trial property is true and 3 otherwise, so an active
        // trial visibly brightens the block.
        return state.m_61143_(BlockStateProperties.f_61443_) ? 11 : 3;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Emits nothing while the property is false. Otherwise each call spawns two particles of
        // different types, jittered up to ±0.35 blocks horizontally and 0.85 to 1.35 blocks above
        // the block's base.
        if (!state.m_61143_(BlockStateProperties.f_61443_)) return;
        for (int i = 0; i < 2; i++) {
            level.m_7106_(i == 0 ? ParticleTypes.f_123745_ : ParticleTypes.f_123809_, pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.7, pos.m_123342_() + 0.85 + random.m_188500_() * 0.5, pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.7, 0.0, 0.02, 0.0);
        }
    }
}
