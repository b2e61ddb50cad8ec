/*
 * Generates one of two decorative ground scenes during world generation, chosen by the Variant
 * passed in at construction. Placement first checks that the level's dimension key matches the
 * variant. It then finds a center on the ground, paints three overlapping rough rectangles of
 * replacement ground around it, and raises columns and props on top. Each scene is laid out in a
 * local frame of long and wide axes, and one random boolean maps that frame to world X/Z, so the
 * same layout can appear rotated. All writes go through setBlockSafe, and the result is true only
 * when a rectangle cell was actually repainted.
 */
package dev.lansavik;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class MaggotDimensionSceneFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Fixed for the instance's lifetime; it selects both the dimension key the feature accepts and
     * which scene builder runs.
     */
    private final Variant variant;

    public MaggotDimensionSceneFeature(Variant variant) {
        super(NoneFeatureConfiguration.f_67815_);
        this.variant = variant;
    }

    public enum Variant {
        INFERNAL_BROODLAND,
        VOID_MOLT_FIELDS
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        // A variant placed under the wrong dimension key returns false without touching any block,
        // so one registration only acts where its key matches.
        if (variant == Variant.INFERNAL_BROODLAND && level.m_6018_().m_46472_() != Level.f_46429_) {
            return false;
        }
        if (variant == Variant.VOID_MOLT_FIELDS && level.m_6018_().m_46472_() != Level.f_46430_) {
            return false;
        }
        return variant == Variant.INFERNAL_BROODLAND
                ? placeInfernalBroodland(level, context.m_159777_(), context.m_225041_())
                : placeVoidMoltFields(level, context.m_159777_(), context.m_225041_());
    }

    private boolean placeInfernalBroodland(WorldGenLevel level, BlockPos origin, RandomSource random) {
        // The search start height is clamped into 30..116: an origin at Y 10 starts at 30 and one
        // at Y 200 starts at 116. findNetherFloor then clamps it further to the level's bounds.
        BlockPos center = findNetherFloor(level, origin.m_123341_(), origin.m_123343_(), Math.min(116, Math.max(30, origin.m_123342_())));
        if (center == null) {
            return false;
        }
        // This boolean fixes the frame for the whole scene: offset maps long to X and wide to Z
        // when true, and swaps them when false.
        boolean alongX = random.m_188499_();
        boolean changed = false;
        // Only these three paint calls feed the return value; the ribs and the path below can add
        // blocks without changing it.
        changed |= paintOffsetRectangle(level, center, alongX, 14, 5, 0, 0, MaggotBlocks.FLESH_SAND.get(), Blocks.f_50451_, random, true);
        // The second patch uses the opposite frame, so its offsets are read along the other axes,
        // which is why each offset pair depends on alongX.
        changed |= paintOffsetRectangle(level, center, !alongX, 10, 4, alongX ? 7 : -5, alongX ? -6 : 8, MaggotBlocks.FLESH_SAND.get(), Blocks.f_50730_, random, true);
        changed |= paintOffsetRectangle(level, center, alongX, 8, 3, alongX ? -9 : 7, alongX ? 7 : -8, Blocks.f_50136_, Blocks.f_50450_, random, true);

        for (int rib = 0; rib < 7; rib++) {
            // Seven ribs sit at long positions -12, -8, ..., 12 and alternate sides of the axis,
            // at a wide distance of at least 4.
            int localLong = -12 + rib * 4;
            int localWide = (rib % 2 == 0 ? -1 : 1) * (4 + random.m_188503_(4));
            BlockPos pos = offset(center, alongX, localLong, localWide);
            // Each rib searches from 6 above the center, so a slightly higher floor is still
            // found.
            BlockPos floor = findNetherFloor(level, pos.m_123341_(), pos.m_123343_(), center.m_123342_() + 6);
            if (floor == null) {
                continue;
            }
            int height = 4 + random.m_188503_(6);
            // Bend points back toward the long axis. With alongX the wide axis is Z, so a rib on
            // the negative side bends SOUTH; the other frame uses EAST and WEST the same way.
            Direction bend = alongX ? (localWide < 0 ? Direction.SOUTH : Direction.NORTH) : (localWide < 0 ? Direction.EAST : Direction.WEST);
            for (int y = 1; y <= height; y++) {
                BlockPos column = floor.m_6630_(y);
                // In the upper half only even heights step one block toward bend, and the step
                // does not accumulate, so the top zig-zags. With height 8, y 6 and 8 are offset
                // while y 5 and 7 stay in the column.
                if (y > height / 2 && y % 2 == 0) {
                    column = column.m_121945_(bend);
                }
                placeReplaceable(level, column, MaggotBlocks.BONE_PILLAR.get().m_49966_());
            }
            if (rib % 2 == 0) {
                placeReplaceable(level, floor.m_7494_(), MaggotBlocks.BROOD_RESIN_BUSH.get().m_49966_());
            }
        }

        for (int axial = -12; axial <= 12; axial++) {
            // The path switches side every three blocks: axial -12..-10 gives wide -2, -9..-7
            // gives 2, and so on.
            int localWide = ((axial + 12) / 3) % 2 == 0 ? -2 : 2;
            BlockPos pos = offset(center, alongX, axial, localWide);
            BlockPos floor = findNetherFloor(level, pos.m_123341_(), pos.m_123343_(), center.m_123342_() + 4);
            if (floor != null) {
                // Unlike the rectangles, this writes straight onto the found floor without the
                // canReplaceGround check. Java's remainder leaves negative multiples at 0, so -12,
                // -8, -4, 0, 4, 8 and 12 take the first block.
                setBlockSafe(level, floor, axial % 4 == 0
                        ? Blocks.f_50701_.m_49966_()
                        : Blocks.f_50450_.m_49966_(), 2);
                // A prop goes above the path at axial -12, -6, 0, 6 and 12.
                if (axial % 6 == 0) {
                    placeReplaceable(level, floor.m_7494_(), Blocks.f_50084_.m_49966_());
                }
            }
        }
        return changed;
    }

    private boolean placeVoidMoltFields(WorldGenLevel level, BlockPos origin, RandomSource random) {
        // The center comes from the heightmap surface and must itself be replaceable ground;
        // otherwise nothing is placed.
        BlockPos center = endSurface(level, origin.m_123341_(), origin.m_123343_());
        if (center == null) {
            return false;
        }
        boolean alongX = random.m_188499_();
        boolean changed = false;
        changed |= paintOffsetRectangle(level, center, alongX, 13, 5, 0, 0, MaggotBlocks.MARROW_SOIL.get(), Blocks.f_50492_, random, false);
        changed |= paintOffsetRectangle(level, center, !alongX, 9, 4, alongX ? -8 : 6, alongX ? 7 : -9, MaggotBlocks.MARROW_SOIL.get(), Blocks.f_50443_, random, false);
        changed |= paintOffsetRectangle(level, center, alongX, 7, 3, alongX ? 11 : -7, alongX ? -7 : 10, Blocks.f_50492_, Blocks.f_50723_, random, false);

        // Six sails at long -11, -7, ..., 9 alternate between positive and negative wide offsets
        // of at least 5.
        for (int sail = 0; sail < 6; sail++) {
            int localLong = -11 + sail * 4;
            int localWide = sail % 2 == 0 ? 5 + random.m_188503_(3) : -5 - random.m_188503_(3);
            BlockPos root = endSurfaceAtOffset(level, center, alongX, localLong, localWide);
            if (root == null) {
                continue;
            }
            int height = 6 + random.m_188503_(6);
            for (int y = 1; y <= height; y++) {
                BlockPos stem = root.m_6630_(y);
                // Above two thirds of the height the stem steps one block east on even sails or
                // west on odd ones, and stays there. With height 9, y 7 to 9 are shifted.
                if (y > height * 2 / 3) {
                    stem = stem.m_121945_(sail % 2 == 0 ? Direction.EAST : Direction.WEST);
                }
                placeReplaceable(level, stem, MaggotBlocks.MARROW_LOG.get().m_49966_());
                // Leaves branch from odd heights starting at 3 and run 2 + y % 3 blocks: y 3 gives
                // 2, y 5 gives 4, y 7 gives 3.
                if (y >= 3 && y % 2 == 1) {
                    Direction leafDir = sail % 2 == 0 ? Direction.NORTH : Direction.SOUTH;
                    for (int leaf = 1; leaf <= 2 + y % 3; leaf++) {
                        placeReplaceable(level, stem.m_5484_(leafDir, leaf), persistentLeaves(MaggotBlocks.FROSTED_LEAVES.get()));
                    }
                }
            }
            // The cap goes at height + 1 over the unshifted root column; on even sails its
            // direction property is set to UP.
            placeReplaceable(level, root.m_6630_(height + 1), sail % 2 == 0
                    ? Blocks.f_152492_.m_49966_().m_61124_(BlockStateProperties.f_61372_, Direction.UP)
                    : Blocks.f_50491_.m_49966_());
        }

        // Eighteen attempts are made, and a failed surface lookup skips only that attempt, so
        // fewer crystals may appear. Every third attempt (0, 3, ..., 15) uses the first block.
        for (int crystal = 0; crystal < 18; crystal++) {
            int localLong = random.m_188503_(27) - 13;
            int localWide = random.m_188503_(15) - 7;
            BlockPos root = endSurfaceAtOffset(level, center, alongX, localLong, localWide);
            if (root == null) {
                continue;
            }
            int height = 1 + random.m_188503_(4);
            for (int y = 1; y <= height; y++) {
                placeReplaceable(level, root.m_6630_(y), crystal % 3 == 0
                        ? Blocks.f_50723_.m_49966_()
                        : Blocks.f_152490_.m_49966_());
            }
        }
        return changed;
    }

    /**
     * Walks every cell of a (2*halfLong+1) by (2*halfWide+1) rectangle in the given frame, shifted
     * by the offsets, and repaints the ground under it. Cells are skipped at random, more often on
     * the border, which roughens the outline. The nether flag selects both the floor search and
     * the ground whitelist.
     */
    private boolean paintOffsetRectangle(WorldGenLevel level, BlockPos center, boolean alongX, int halfLong, int halfWide,
                                         int offsetLong, int offsetWide, Block primary, Block accent, RandomSource random, boolean nether) {
        boolean changed = false;
        for (int localLong = -halfLong; localLong <= halfLong; localLong++) {
            for (int localWide = -halfWide; localWide <= halfWide; localWide++) {
                // Border cells use roughness 3 and inner ones 9, and a cell is skipped when the
                // draw with that bound returns 0, so edges thin out more than the middle.
                int roughness = Math.abs(localLong) == halfLong || Math.abs(localWide) == halfWide ? 3 : 9;
                if (random.m_188503_(roughness) == 0) {
                    continue;
                }
                BlockPos requested = offset(center, alongX, localLong + offsetLong, localWide + offsetWide);
                // Nether floors are searched from 7 above the center; the other mode reads the
                // heightmap surface directly.
                BlockPos floor = nether
                        ? findNetherFloor(level, requested.m_123341_(), requested.m_123343_(), center.m_123342_() + 7)
                        : endSurface(level, requested.m_123341_(), requested.m_123343_());
                if (floor == null || !canReplaceGround(level.m_8055_(floor), nether)) {
                    continue;
                }
                // The accent choice is a fixed hash of the cell, not random, and 3 of the 13
                // residues pick accent. At local (0,0) with offsetLong 0 the sum is 0, so accent;
                // at (1,0) it is 17, and 17 mod 13 is 4, so primary.
                boolean useAccent = Math.floorMod(localLong * 17 + localWide * 31 + offsetLong * 7, 13) < 3;
                if (setBlockSafe(level, floor, (useAccent ? accent : primary).m_49966_(), 2)) {
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Maps local long/wide coordinates to a world offset at the center's height; with alongX
     * false, long runs along Z.
     */
    private static BlockPos offset(BlockPos center, boolean alongX, int localLong, int localWide) {
        return alongX ? center.m_7918_(localLong, 0, localWide) : center.m_7918_(localWide, 0, localLong);
    }

    @Nullable
    private static BlockPos findNetherFloor(WorldGenLevel level, int x, int z, int startY) {
        // The scan never goes below 18 or within 6 of m_141937_(). Its top stays 8 under
        // m_151558_() but is raised to at least the bottom bound.
        int minimum = Math.max(level.m_141937_() + 6, 18);
        int maximum = Math.min(level.m_151558_() - 8, Math.max(minimum, startY));
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(x, maximum, z);
        // Scans downward so the highest qualifying floor wins: a block passing m_60804_ that is
        // not Blocks.f_50752_, with four positions above it that each pass the same tests
        // placeReplaceable applies.
        for (int y = maximum; y >= minimum; y--) {
            cursor.m_142448_(y);
            BlockState floor = level.m_8055_(cursor);
            if (!floor.m_60804_(level, cursor) || floor.m_60713_(Blocks.f_50752_)) {
                continue;
            }
            boolean open = true;
            for (int clearance = 1; clearance <= 4; clearance++) {
                BlockPos above = cursor.m_6630_(clearance);
                if (!level.m_8055_(above).m_247087_() || !level.m_6425_(above).m_76178_()) {
                    open = false;
                    break;
                }
            }
            if (open) {
                // The cursor is reused across iterations, so the result goes through m_7949_
                // instead of returning the cursor itself.
                return cursor.m_7949_();
            }
        }
        return null;
    }

    @Nullable
    private static BlockPos endSurface(WorldGenLevel level, int x, int z) {
        // One below the heightmap value, which ignores leaves, gives the topmost surface block.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        // Columns within 2 of m_141937_() count as having no surface.
        if (y <= level.m_141937_() + 2) {
            return null;
        }
        BlockPos floor = new BlockPos(x, y, z);
        return canReplaceGround(level.m_8055_(floor), false) ? floor : null;
    }

    @Nullable
    private static BlockPos endSurfaceAtOffset(WorldGenLevel level, BlockPos center, boolean alongX, int localLong, int localWide) {
        BlockPos requested = offset(center, alongX, localLong, localWide);
        return endSurface(level, requested.m_123341_(), requested.m_123343_());
    }

    /**
     * Whitelists of ground that may be repainted. Each includes the mod's own ground block, so
     * overlapping rectangles can repaint each other's cells.
     */
    private static boolean canReplaceGround(BlockState state, boolean nether) {
        if (nether) {
            return state.m_60713_(Blocks.f_50134_) || state.m_60713_(Blocks.f_50730_)
                    || state.m_60713_(Blocks.f_50137_) || state.m_60713_(Blocks.f_50135_)
                    || state.m_60713_(Blocks.f_50136_) || state.m_60713_(Blocks.f_50451_)
                    || state.m_60713_(MaggotBlocks.FLESH_SAND.get());
        }
        return state.m_60713_(Blocks.f_50259_) || state.m_60713_(Blocks.f_50443_)
                || state.m_60713_(Blocks.f_50492_) || state.m_60713_(MaggotBlocks.MARROW_SOIL.get());
    }

    private static boolean placeReplaceable(WorldGenLevel level, BlockPos position, BlockState state) {
        // Only fills positions that pass m_247087_ and whose fluid state passes m_76178_, so
        // existing solid blocks are left alone.
        if (!level.m_8055_(position).m_247087_() || !level.m_6425_(position).m_76178_()) {
            return false;
        }
        return setBlockSafe(level, position, state, 2);
    }

    private static boolean setBlockSafe(WorldGenLevel level, BlockPos position, BlockState state, int flags) {
        // Inside a WorldGenRegion, writes are limited to chunks at most one away from the region's
        // center chunk on each axis. For example, center chunk (4,4) accepts chunk (5,3) but
        // refuses (6,4). Other levels defer to m_180807_.
        if (level instanceof WorldGenRegion region) {
            ChunkPos center = region.m_143488_();
            int chunkX = SectionPos.m_123171_(position.m_123341_());
            int chunkZ = SectionPos.m_123171_(position.m_123343_());
            if (Math.abs(center.f_45578_ - chunkX) > 1 || Math.abs(center.f_45579_ - chunkZ) > 1) {
                return false;
            }
        } else if (!level.m_180807_(position)) {
            return false;
        }
        return level.m_7731_(position, state, flags);
    }

    private static BlockState persistentLeaves(Block block) {
        BlockState state = block.m_49966_();
        // Sets the LeavesBlock.f_54419_ property to true when the block has it; otherwise the
        // default state is returned unchanged.
        return state.m_61138_(LeavesBlock.f_54419_) ? state.m_61124_(LeavesBlock.f_54419_, true) : state;
    }
}
