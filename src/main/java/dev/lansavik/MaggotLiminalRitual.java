/*
 * Checks, explains, builds and animates a fixed block layout that is centred on the block directly
 * under a socket position. firstProblem tests the parts of the layout in a fixed order and returns
 * the first one that fails as a Problem. isValid reduces that result to a boolean, and
 * validationMessage turns it into a translated message. showGuide marks every slot with particles
 * at the same offsets the check uses, then sends chat lines that end with the current status.
 * buildReturnRitual places blocks at those offsets, and playKeyingPulse only emits particles and
 * sounds.
 */
package dev.lansavik;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class MaggotLiminalRitual {
    /**
     * Offsets are (dx, dz) pairs in the order -z, +x, +z, -x. Callers scale them by 2 for the
     * resonator slots and by 3 for the pylon anchors.
     */
    private static final int[][] CARDINALS = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
    /**
     * The corner pairs are scaled by 2, so they reach the four (±2, ±2) positions around the
     * centre.
     */
    private static final int[][] DIAGONALS = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};

    private MaggotLiminalRitual() {
    }

    public static boolean isValid(Level level, BlockPos socketPos) {
        return firstProblem(level, socketPos) == null;
    }

    public static Component validationMessage(Level level, BlockPos socketPos) {
        Problem problem = firstProblem(level, socketPos);
        // A null problem means every check passed, so the "ready" key is used.
        return Component.m_237115_(problem == null ? "message.lansavik.liminal_ritual_ready" : problem.translationKey);
    }

    /**
     * Checks run from the inside out and stop at the first failure. For example, a layout missing
     * both an acid block and a pylon reports ACID, and a null return means the whole layout
     * matched.
     */
    private static Problem firstProblem(Level level, BlockPos socketPos) {
        BlockPos center = socketPos.m_7495_();
        BlockState base = level.m_8055_(center);
        // The block under the socket must be a dry, full block
        if (!base.m_60819_().m_76178_() || !base.m_60838_(level, center)) {
            return Problem.BASE;
        }

        // Ring of acid source blocks around the base
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // The skipped centre is the base, so exactly eight ring positions are tested.
                if (x == 0 && z == 0) {
                    continue;
                }
                FluidState fluid = level.m_6425_(center.m_7918_(x, 0, z));
                // Each ring position must hold a source, not a flowing fluid, and the fluid must
                // be the acid type.
                if (!fluid.m_76170_() || fluid.m_76152_() != MaggotFluids.SULFURIC_ACID_SOURCE.get()) {
                    return Problem.ACID;
                }
            }
        }

        // Two resonators of each kind on the cardinal slots
        int sanctified = 0;
        int veilgrave = 0;
        // Every slot two blocks out must hold one of the two resonator kinds. Any other block
        // returns RESONATOR_SLOT before the counts are compared.
        for (int[] direction : CARDINALS) {
            BlockPos pos = center.m_7918_(direction[0] * 2, 0, direction[1] * 2);
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(MaggotBlocks.SANCTIFIED_RESONATOR.get())) {
                sanctified++;
            } else if (state.m_60713_(MaggotBlocks.VEIL_RESONATOR.get())) {
                veilgrave++;
            } else {
                return Problem.RESONATOR_SLOT;
            }
        }
        // All four slots are filled by this point, so the counts sum to 4 and only a 2/2 split
        // passes. Three sanctified and one veil resonator gives RESONATOR_BALANCE. Which slots
        // hold which kind is not checked.
        if (sanctified != 2 || veilgrave != 2) {
            return Problem.RESONATOR_BALANCE;
        }

        for (int[] direction : DIAGONALS) {
            // All four corners must hold the same block kind.
            if (!level.m_8055_(center.m_7918_(direction[0] * 2, 0, direction[1] * 2)).m_60713_(Blocks.f_152593_)) {
                return Problem.DIAGONAL;
            }
        }

        // Three-block pylons further out on each cardinal
        for (int[] direction : CARDINALS) {
            BlockPos anchor = center.m_7918_(direction[0] * 3, 0, direction[1] * 3);
            // Each pylon is tested bottom-up: the anchor three blocks out, then one block higher,
            // then two blocks higher, and each level needs its own block kind.
            if (!level.m_8055_(anchor).m_60713_(Blocks.f_50735_)
                    || !level.m_8055_(anchor.m_7494_()).m_60713_(Blocks.f_50723_)
                    || !level.m_8055_(anchor.m_6630_(2)).m_60713_(Blocks.f_50682_)) {
                return Problem.PYLON;
            }
        }
        return null;
    }

    public static void showGuide(ServerPlayer player, BlockPos socketPos) {
        // Each mark uses an offset from the layout checked in firstProblem: the socket itself, the
        // acid ring, the resonator slots, the pylon stacks and the corners.
        ServerLevel level = player.m_284548_();
        BlockPos center = socketPos.m_7495_();

        mark(level, socketPos, ParticleTypes.f_123767_, 20, 0.16);
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (x != 0 || z != 0) {
                    mark(level, center.m_7918_(x, 0, z), ParticleTypes.f_123748_, 10, 0.10);
                }
            }
        }
        for (int[] direction : CARDINALS) {
            mark(level, center.m_7918_(direction[0] * 2, 0, direction[1] * 2), ParticleTypes.f_123809_, 18, 0.16);
            BlockPos anchor = center.m_7918_(direction[0] * 3, 0, direction[1] * 3);
            mark(level, anchor, ParticleTypes.f_123810_, 8, 0.10);
            mark(level, anchor.m_7494_(), ParticleTypes.f_123810_, 8, 0.10);
            mark(level, anchor.m_6630_(2), ParticleTypes.f_123810_, 12, 0.10);
        }
        for (int[] direction : DIAGONALS) {
            mark(level, center.m_7918_(direction[0] * 2, 0, direction[1] * 2), ParticleTypes.f_235898_, 14, 0.12);
        }
        // A null player argument makes the sound heard by nearby players, the guide's owner
        // included.
        level.m_5594_(null, socketPos, SoundEvents.f_276532_, SoundSource.BLOCKS, 0.9F, 0.72F);
        player.m_213846_(Component.m_237115_("message.lansavik.liminal_guide_title").m_130940_(ChatFormatting.GOLD));
        player.m_213846_(Component.m_237115_("message.lansavik.liminal_guide_floor"));
        player.m_213846_(Component.m_237115_("message.lansavik.liminal_guide_outer"));
        // validationMessage and isValid each run the full check, so the layout is walked twice.
        // The status line is green only when no problem is found.
        player.m_213846_(validationMessage(level, socketPos).m_6881_()
                .m_130940_(isValid(level, socketPos) ? ChatFormatting.GREEN : ChatFormatting.RED));
    }

    private static void mark(ServerLevel level, BlockPos pos, ParticleOptions particle,
            int count, double spread) {
        // Particles are centred on the block horizontally and sit 0.65 above its base, with equal
        // spread on all three axes and a speed of 0.01.
        level.m_8767_(particle, pos.m_123341_() + 0.5, pos.m_123342_() + 0.65, pos.m_123343_() + 0.5,
                count, spread, spread, spread, 0.01);
    }

    public static void buildReturnRitual(ServerLevel level, BlockPos socketPos) {
        BlockPos center = socketPos.m_7495_();
        // The centre gets the same block kind the corner check looks for. The socket position
        // itself is left untouched.
        level.m_7731_(center, Blocks.f_152593_.m_49966_(), 3);
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (x != 0 || z != 0) {
                    level.m_7731_(center.m_7918_(x, 0, z), MaggotBlocks.SULFURIC_ACID.get().m_49966_(),
                            3);
                }
            }
        }
        for (int[] direction : CARDINALS) {
            BlockPos resonator = center.m_7918_(direction[0] * 2, 0, direction[1] * 2);
            // Slots on the x axis (+x, -x) get sanctified resonators and slots on the z axis get
            // veil resonators, which yields the 2/2 split that the balance check requires.
            if (direction[0] != 0) {
                level.m_7731_(resonator, MaggotBlocks.SANCTIFIED_RESONATOR.get().m_49966_(), 3);
            } else {
                level.m_7731_(resonator, MaggotBlocks.VEIL_RESONATOR.get().m_49966_(), 3);
            }
            BlockPos anchor = center.m_7918_(direction[0] * 3, 0, direction[1] * 3);
            // The pylons are stacked in the same three levels the check reads: anchor, one block
            // up, and two blocks up.
            level.m_7731_(anchor, Blocks.f_50735_.m_49966_(), 3);
            level.m_7731_(anchor.m_7494_(), Blocks.f_50723_.m_49966_(), 3);
            level.m_7731_(anchor.m_6630_(2), Blocks.f_50682_.m_49966_(), 3);
        }
        for (int[] direction : DIAGONALS) {
            level.m_7731_(center.m_7918_(direction[0] * 2, 0, direction[1] * 2),
                    Blocks.f_152593_.m_49966_(), 3);
        }
    }

    public static void playKeyingPulse(ServerLevel level, BlockPos socketPos) {
        double x = socketPos.m_123341_() + 0.5;
        double y = socketPos.m_123342_() + 0.48;
        double z = socketPos.m_123343_() + 0.5;
        // Eight rays sit PI/4 apart (45°). Each ray has 12 steps of 0.25, so it reaches 3 blocks
        // from the socket. Height wobbles by sin(step·0.55)·0.08, and even and odd rays use
        // different particles.
        for (int ray = 0; ray < 8; ray++) {
            double angle = Math.PI * ray / 4.0;
            for (int step = 1; step <= 12; step++) {
                double distance = step * 0.25;
                level.m_8767_(ray % 2 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_235898_,
                        x + Math.cos(angle) * distance, y + Math.sin(step * 0.55) * 0.08,
                        z + Math.sin(angle) * distance, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        // A final burst of 72 particles spreads 1.1 horizontally and 0.35 vertically around the
        // socket centre.
        level.m_8767_(ParticleTypes.f_123789_, x, y, z, 72, 1.1, 0.35, 1.1, 0.08);
        level.m_5594_(null, socketPos, SoundEvents.f_12326_, SoundSource.BLOCKS, 1.25F, 0.62F);
        level.m_5594_(null, socketPos, SoundEvents.f_276532_, SoundSource.BLOCKS, 1.10F, 0.48F);
    }

    /**
     * Each constant carries the translation key that validationMessage shows when that check is
     * the first to fail.
     */
    private enum Problem {
        BASE("message.lansavik.liminal_ritual_missing_base"),
        ACID("message.lansavik.liminal_ritual_missing_acid"),
        RESONATOR_SLOT("message.lansavik.liminal_ritual_missing_resonator_slot"),
        RESONATOR_BALANCE("message.lansavik.liminal_ritual_wrong_resonator_count"),
        DIAGONAL("message.lansavik.liminal_ritual_missing_diagonal"),
        PYLON("message.lansavik.liminal_ritual_missing_pylon");

        private final String translationKey;

        Problem(String translationKey) {
            this.translationKey = translationKey;
        }
    }
}
