/*
 * Defines the altar block. Using it on the server opens the evolution altar menu for its position
 * and grants an advancement. Its random display hook emits particles, and now and then a sound,
 * but only while resonancePower is positive. resonancePower scores resonator blocks on the outer
 * ring of a 5x5 square, at the altar's layer and the one above. The menu calls it on each upgrade
 * and data refresh, so the block recomputes the score from the world on every call rather than
 * storing it.
 */
package dev.lansavik;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public final class MaggotEvolutionAltarBlock extends Block {
    public MaggotEvolutionAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client answers SUCCESS without opening anything; the screen opens only through the
        // server branch below.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // The extra-data writer sends the altar position, which the menu's buffer constructor
            // reads back on the client so both sides use the same altarPos.
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider((id, inventory, menuPlayer) -> new MaggotEvolutionAltarMenu(id, inventory, pos),
                Component.m_237115_("container.lansavik.evolution_altar")), buffer -> buffer.m_130064_(pos));
            MaggotAdvancements.award(serverPlayer, "evolution_altar");
            return InteractionResult.CONSUME;
        }
        // Reached only on the server when the player is not a ServerPlayer.
        return InteractionResult.PASS;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A one-in-three roll; the other two thirds of calls return at once.
        if (random.m_188503_(3) != 0) {
            return;
        }
        int resonance = resonancePower(level, pos);
        // An altar with no counted resonators stays quiet.
        if (resonance <= 0) {
            return;
        }
        level.m_7106_(ParticleTypes.f_123809_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.08, pos.m_123343_() + 0.5,
            (random.m_188500_() - 0.5) * 0.25, 0.1 + random.m_188500_() * 0.08, (random.m_188500_() - 0.5) * 0.25);
        // A further one-in-eight roll, so the sound plays on about one call in 24.
        if (random.m_188503_(8) == 0) {
            level.m_245747_(pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 0.18F,
                0.75F + random.m_188501_() * 0.3F, false);
        }
    }

    /**
     * Sums resonator weights over 32 ring cells (16 per layer, two layers). A cell counts only if
     * the block one step from the altar toward it tests as air. All 32 cells holding weight-8
     * resonators with open gaps give the maximum of 256.
     */
    public static int resonancePower(Level level, BlockPos altarPos) {
        int power = 0;
        for (int y = 0; y <= 1; ++y) {
            for (int x = -2; x <= 2; ++x) {
                for (int z = -2; z <= 2; ++z) {
                    // Chebyshev distance 2 keeps only the outer ring: 16 of the 25 cells per
                    // layer.
                    if (Math.max(Math.abs(x), Math.abs(z)) != 2) {
                        continue;
                    }
                    BlockPos resonatorPos = altarPos.m_7918_(x, y, z);
                    int weight = resonatorWeight(level.m_8055_(resonatorPos));
                    if (weight <= 0) {
                        continue;
                    }
                    // signum moves one step inward from the altar. For example, (2,y,-1) and
                    // (2,y,-2) both check (1,y,-1), so one blocked gap can shut out several
                    // resonators.
                    BlockPos gap = altarPos.m_7918_(Integer.signum(x), y, Integer.signum(z));
                    if (level.m_8055_(gap).m_60795_()) {
                        power += weight;
                    }
                }
            }
        }
        return power;
    }

    /**
     * Weights are 1, 2, 4, 6 and 8. Any other block scores 0, and the caller skips it.
     */
    private static int resonatorWeight(BlockState state) {
        if (state.m_60713_(MaggotBlocks.FLESH_RESONATOR.get())) return 1;
        if (state.m_60713_(MaggotBlocks.MARROW_RESONATOR.get())) return 2;
        if (state.m_60713_(MaggotBlocks.VOID_RESONATOR.get())) return 4;
        if (state.m_60713_(MaggotBlocks.SANCTIFIED_RESONATOR.get())) return 6;
        if (state.m_60713_(MaggotBlocks.VEIL_RESONATOR.get())) return 8;
        return 0;
    }
}
