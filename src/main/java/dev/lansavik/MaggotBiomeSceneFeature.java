/*
 * Places a surface decoration for one of four biome variants. It finds a paintable floor block
 * with no built structure nearby and repaints a rough disc of ground with the variant's soil. It
 * then builds a trunk or pillar centrepiece one block above the floor and scatters the variant's
 * plants. Each scene method builds a trunk and hands its top to a crown method, which stacks leaf
 * discs through placeLeafLayer. Trunk, branch and leaf writes go through placeReplaceable, which
 * only fills replaceable cells inside the build height. Every helper returns whether it changed a
 * block, and those results are OR-ed up to the place result.
 */
package dev.lansavik;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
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

public final class MaggotBiomeSceneFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Fixed order of the four horizontal sides; randomHorizontal and the marrow crown's
     * skipped-branch index both index into it, and each loop over it visits every side once.
     */
    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    /**
     * Set once at construction; it selects both the ground block and the scene builder.
     */
    private final Variant variant;

    public MaggotBiomeSceneFeature(Variant variant) {
        super(NoneFeatureConfiguration.f_67815_);
        this.variant = variant;
    }

    /**
     * Returns false without touching the world when no usable floor is found; otherwise it is true
     * if the ground paint or the scene changed at least one block.
     */
    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos origin = context.m_159777_();
        BlockPos floor = findUsableFloor(level, origin, random);
        if (floor == null) return false;

        // Paint radius is 6 to 9. The scene always starts one block above floor, because floor is
        // the top solid block itself.
        boolean modified = paintGround(level, floor, groundBlock(), 6 + random.m_188503_(4), random);
        // Exhaustive switch over the enum: a new Variant constant will not compile until it gets a
        // scene here and a ground block in groundBlock.
        modified |= switch (variant) {
            case ROTTING_MARSH -> placeRotwoodScene(level, floor.m_7494_(), random);
            case CARRION_GROVE -> placeCarrionScene(level, floor.m_7494_(), random);
            case FLESH_DUNES -> placeFleshScene(level, floor.m_7494_(), random);
            case MARROW_TUNDRA -> placeMarrowScene(level, floor.m_7494_(), random);
        };
        return modified;
    }

    /** Finds a paintable surface block with no construction nearby, trying random nearby columns if the origin fails. */
    private BlockPos findUsableFloor(WorldGenLevel level, BlockPos origin, RandomSource random) {
        BlockPos start = surfaceFloor(level, origin.m_123341_(), origin.m_123343_());
        if (canPaint(level.m_8055_(start)) && !hasConstructionNearby(level, start)) return start;
        // Up to 16 retries, each at an offset of -7 to 7 on both axes, since nextInt(15) gives 0
        // to 14 and 7 is subtracted.
        for (int attempt = 0; attempt < 16; attempt++) {
            int x = origin.m_123341_() + random.m_188503_(15) - 7;
            int z = origin.m_123343_() + random.m_188503_(15) - 7;
            BlockPos floor = surfaceFloor(level, x, z);
            if (canPaint(level.m_8055_(floor)) && !hasConstructionNearby(level, floor)) return floor;
        }
        // Null tells place that no floor was found, and place then returns false.
        return null;
    }

    /**
     * Paints a disc whose rim is jittered per column: a column is kept when dx²+dz² is at most
     * radius² plus a random 0 to 3. With radius 6, column (6,1) scores 37 against 36, so it is
     * painted only when the jitter is at least 1. Each column is resolved to its own surface, so
     * the paint follows the terrain, and only paintable blocks are swapped.
     */
    private boolean paintGround(WorldGenLevel level, BlockPos center, Block ground, int radius, RandomSource random) {
        boolean modified = false;
        int radiusSq = radius * radius;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > radiusSq + random.m_188503_(4)) continue;
                BlockPos pos = surfaceFloor(level, center.m_123341_() + dx, center.m_123343_() + dz);
                if (canPaint(level.m_8055_(pos))) {
                    level.m_7731_(pos, ground.m_49966_(), 2);
                    modified = true;
                }
            }
        }
        return modified;
    }

    /**
     * With 82% chance, builds a 4 to 6 tall log trunk that may jog one block sideways, plus chance
     * branches at its top and a leaf crown. Bog tendrils are scattered whether or not the tree
     * appears.
     */
    private boolean placeRotwoodScene(WorldGenLevel level, BlockPos base, RandomSource random) {
        boolean modified = false;
        if (random.m_188501_() < 0.82F) {
            int height = 4 + random.m_188503_(3);
            BlockPos trunkPos = base;
            Direction lean = randomHorizontal(random);
            BlockState trunk = axisState(MaggotBlocks.ROTWOOD_LOG.get(), Direction.Axis.Y);
            for (int i = 0; i < height; i++) {
                // At the third log, half the time the trunk steps one block toward lean. A log
                // lying along that side's axis takes the side cell, the vertical log for this step
                // targets that same cell, and the rest of the trunk rises from there.
                if (i == 2 && random.m_188499_()) {
                    BlockPos side = trunkPos.m_121945_(lean);
                    modified |= placeReplaceable(level, side, axisState(MaggotBlocks.ROTWOOD_LOG.get(), lean.m_122434_()));
                    trunkPos = side;
                }
                modified |= placeReplaceable(level, trunkPos, trunk);
                trunkPos = trunkPos.m_7494_();
            }

            // trunkPos now sits one above the last log, so crown is the top log. For example,
            // height 4 with no jog gives logs at base to base+3 and crown at base+3.
            BlockPos crown = trunkPos.m_7495_();
            for (Direction direction : HORIZONTAL) {
                if (random.m_188501_() < 0.75F) {
                    BlockPos branch = crown.m_121945_(direction);
                    modified |= placeReplaceable(level, branch, axisState(MaggotBlocks.ROTWOOD_LOG.get(), direction.m_122434_()));
                }
            }
            modified |= placeRotwoodCrown(level, crown, random);
        }

        // Makes 10 to 18 single-block attempts within 7 blocks, and they land only where the top
        // block is mire soil.
        modified |= scatterPlant(level, base, MaggotBlocks.MIRE_SOIL.get(), MaggotBlocks.BOG_TENDRILS.get(), 10 + random.m_188503_(9), 7, 1, random);
        return modified;
    }

    /**
     * With 90% chance, builds a 5 to 7 tall vertical stem with four horizontal arms of 1 or 2
     * blocks at its top and a canopy. Bloodcap is then scattered on carrion moss.
     */
    private boolean placeCarrionScene(WorldGenLevel level, BlockPos base, RandomSource random) {
        boolean modified = false;
        if (random.m_188501_() < 0.90F) {
            int height = 5 + random.m_188503_(3);
            BlockState stem = axisState(MaggotBlocks.CARRION_STEM.get(), Direction.Axis.Y);
            for (int i = 0; i < height; i++) modified |= placeReplaceable(level, base.m_6630_(i), stem);
            // The top stem block: height 5 places stems at base to base+4, so crown is base+4.
            BlockPos crown = base.m_6630_(height - 1);
            for (Direction direction : HORIZONTAL) {
                int length = 1 + random.m_188503_(2);
                for (int distance = 1; distance <= length; distance++) {
                    modified |= placeReplaceable(level, crown.m_5484_(direction, distance), axisState(MaggotBlocks.CARRION_STEM.get(), direction.m_122434_()));
                }
            }
            modified |= placeCarrionCrown(level, crown, random);
        }
        modified |= scatterPlant(level, base, MaggotBlocks.CARRION_MOSS.get(), MaggotBlocks.BLOODCAP.get(), 8 + random.m_188503_(7), 7, 1, random);
        return modified;
    }

    /**
     * With 84% chance, builds a 3 to 7 tall bone pillar with one or two side forks. Two plant
     * scatters on flesh sand follow in either case.
     */
    private boolean placeFleshScene(WorldGenLevel level, BlockPos base, RandomSource random) {
        boolean modified = false;
        if (random.m_188501_() < 0.84F) {
            int height = 3 + random.m_188503_(5);
            BlockState bone = axisState(MaggotBlocks.BONE_PILLAR.get(), Direction.Axis.Y);
            for (int i = 0; i < height; i++) modified |= placeReplaceable(level, base.m_6630_(i), bone);
            // The first fork starts one below the top block, so height 3 puts rib at base+1. A
            // second fork, one higher and turned clockwise from the first, is added only when
            // height is at least 5.
            BlockPos rib = base.m_6630_(height - 2);
            Direction side = randomHorizontal(random);
            Direction upperSide = side.m_122427_();
            modified |= placeBoneFork(level, rib, side);
            if (height >= 5) modified |= placeBoneFork(level, rib.m_7494_(), upperSide);
        }
        // maxHeight is rolled 1 to 3 per scene, and each cactus then rolls 1 to maxHeight blocks
        // tall.
        modified |= scatterPlant(level, base, MaggotBlocks.FLESH_SAND.get(), MaggotBlocks.SINEW_CACTUS.get(), 4 + random.m_188503_(4), 7, 1 + random.m_188503_(3), random);
        modified |= scatterPlant(level, base, MaggotBlocks.FLESH_SAND.get(), MaggotBlocks.BROOD_RESIN_BUSH.get(), 5 + random.m_188503_(5), 7, 1, random);
        return modified;
    }

    /**
     * With 88% chance, builds a straight 6 to 9 tall log with a layered crown centred on its top
     * log. Frost bloom is then scattered on marrow soil.
     */
    private boolean placeMarrowScene(WorldGenLevel level, BlockPos base, RandomSource random) {
        boolean modified = false;
        if (random.m_188501_() < 0.88F) {
            int height = 6 + random.m_188503_(4);
            BlockState log = axisState(MaggotBlocks.MARROW_LOG.get(), Direction.Axis.Y);
            for (int i = 0; i < height; i++) modified |= placeReplaceable(level, base.m_6630_(i), log);
            BlockPos crown = base.m_6630_(height - 1);
            modified |= placeMarrowCrown(level, crown, random);
        }
        modified |= scatterPlant(level, base, MaggotBlocks.MARROW_SOIL.get(), MaggotBlocks.FROST_BLOOM.get(), 8 + random.m_188503_(7), 7, 1, random);
        return modified;
    }

    /**
     * Builds the crown in three passes: leaf discs stacked from three below to three above the top
     * log, three or four sideways log branches ending in leaf shelves, and 14 tries at loose
     * leaves.
     */
    private boolean placeMarrowCrown(WorldGenLevel level, BlockPos crown, RandomSource random) {
        Block leaves = MaggotBlocks.FROSTED_LEAVES.get();
        Block log = MaggotBlocks.MARROW_LOG.get();
        boolean modified = false;
        // Each row is {y offset, x radius, z radius}, and the rows narrow upward to a single leaf
        // at +3.
        int[][] layers = {{-3, 2, 2}, {-2, 3, 2}, {-1, 2, 2}, {0, 2, 1}, {1, 1, 1}, {2, 1, 0}, {3, 0, 0}};
        for (int i = 0; i < layers.length; i++) {
            int[] layer = layers[i];
            // Rows 0, 3 and 6 shift one block in +x and rows 1 and 4 one block in -z, so the stack
            // is lopsided.
            BlockPos center = crown.m_7918_(i % 3 == 0 ? 1 : 0, layer[0], i % 3 == 1 ? -1 : 0);
            // The top single leaf gets no hole chance; on every other row, edge leaves are dropped
            // with 16% chance.
            modified |= placeLeafLayer(level, center, leaves, layer[1], layer[2], random, i == layers.length - 1 ? 0.0F : 0.16F);
        }

        // One direction index is picked and skipped half the time, so the crown gets four
        // branches, or three with 50% odds.
        int missingBranch = random.m_188503_(HORIZONTAL.length);
        for (int i = 0; i < HORIZONTAL.length; i++) {
            if (i == missingBranch && random.m_188499_()) continue;
            Direction direction = HORIZONTAL[i];
            // Each branch starts 1 to 3 below the top log and runs 1 or 2 blocks out; tip ends on
            // the last log placed.
            BlockPos branch = crown.m_6625_(1 + random.m_188503_(3));
            int length = 1 + random.m_188503_(2);
            BlockPos tip = branch;
            for (int distance = 1; distance <= length; distance++) {
                tip = branch.m_5484_(direction, distance);
                modified |= placeReplaceable(level, tip, axisState(log, direction.m_122434_()));
            }
            BlockPos shelf = tip.m_6630_(random.m_188499_() ? 1 : 0);
            modified |= placeLeafLayer(level, shelf, leaves, 1, 1, random, 0.18F);
            if (random.m_188499_()) modified |= placeReplaceable(level, tip.m_7495_(), persistentLeaves(leaves));
        }
        // Loose leaves use x and z in -3 to 3 and y in -2 to 2, kept when x²+z² is at most 10 and
        // |x|+|z|+|y| is at most 6. For example, (3,1,2) passes both tests, while (3,2,0) fails
        // with 13.
        for (int i = 0; i < 14; i++) {
            int x = random.m_188503_(7) - 3;
            int z = random.m_188503_(7) - 3;
            int y = random.m_188503_(5) - 2;
            if (x * x + z * z <= 10 && Math.abs(x) + Math.abs(z) + Math.abs(y) <= 6) {
                modified |= placeReplaceable(level, crown.m_7918_(x, y, z), persistentLeaves(leaves));
            }
        }
        return modified;
    }

    /**
     * Stacks six offset leaf discs above the trunk top, then adds drooping leaves.
     */
    private boolean placeRotwoodCrown(WorldGenLevel level, BlockPos trunkTop, RandomSource random) {
        Block leaves = MaggotBlocks.ROTWOOD_LEAVES.get();
        boolean modified = false;
        int[][] layers = {{-2, 1, 1}, {-1, 2, 2}, {0, 3, 2}, {1, 2, 2}, {2, 1, 1}, {3, 0, 0}};
        for (int i = 0; i < layers.length; i++) {
            int[] layer = layers[i];
            // Every row is raised one extra block, so the rows span y -1 to +4. Centres shift -x
            // for the bottom two rows, +x for the top two and +z on odd rows.
            BlockPos center = trunkTop.m_7918_(i <= 1 ? -1 : i >= 4 ? 1 : 0, layer[0] + 1, i % 2 == 0 ? 0 : 1);
            modified |= placeLeafLayer(level, center, leaves, layer[1], layer[2], random, i == layers.length - 1 ? 0.0F : 0.22F);
        }
        for (Direction direction : HORIZONTAL) {
            // Half the time per side, one leaf hangs two blocks out and one or two blocks down.
            if (random.m_188499_()) {
                modified |= placeReplaceable(level, trunkTop.m_5484_(direction, 2).m_6625_(1 + random.m_188503_(2)), persistentLeaves(leaves));
            }
        }
        return modified;
    }

    /**
     * Places a wide disc just above the stem top, two offset discs at +2 and +1, a small cap at +3
     * and a single leaf at +4. Each side then has a 70% chance of a leaf three blocks out, at the
     * same level or one lower.
     */
    private boolean placeCarrionCrown(WorldGenLevel level, BlockPos trunkTop, RandomSource random) {
        Block leaves = MaggotBlocks.CARRION_CANOPY.get();
        boolean modified = false;
        modified |= placeLeafLayer(level, trunkTop.m_7494_(), leaves, 3, 2, random, 0.16F);
        modified |= placeLeafLayer(level, trunkTop.m_7918_(-2, 2, 1), leaves, 2, 2, random, 0.20F);
        modified |= placeLeafLayer(level, trunkTop.m_7918_(2, 1, -1), leaves, 2, 1, random, 0.18F);
        modified |= placeLeafLayer(level, trunkTop.m_6630_(3), leaves, 1, 1, random, 0.08F);
        modified |= placeReplaceable(level, trunkTop.m_6630_(4), persistentLeaves(leaves));
        for (Direction direction : HORIZONTAL) {
            if (random.m_188501_() < 0.7F) {
                modified |= placeReplaceable(level, trunkTop.m_5484_(direction, 3).m_6625_(random.m_188503_(2)), persistentLeaves(leaves));
            }
        }
        return modified;
    }

    /**
     * Places a horizontal pillar on the given side with an upright pillar above it, forming an
     * L-shaped rib.
     */
    private boolean placeBoneFork(WorldGenLevel level, BlockPos origin, Direction side) {
        boolean modified = false;
        BlockPos branch = origin.m_121945_(side);
        modified |= placeReplaceable(level, branch, axisState(MaggotBlocks.BONE_PILLAR.get(), side.m_122434_()));
        modified |= placeReplaceable(level, branch.m_7494_(), axisState(MaggotBlocks.BONE_PILLAR.get(), Direction.Axis.Y));
        return modified;
    }

    /**
     * Each attempt picks a column uniformly in a square of half-width radius, so radius 7 gives
     * offsets of -7 to 7. It skips the column unless its top block is exactly ground. Otherwise it
     * stacks the plant from the cell above for 1 to maxHeight blocks, stopping at the first cell
     * that is not replaceable.
     */
    private boolean scatterPlant(WorldGenLevel level, BlockPos center, Block ground, Block plant, int attempts, int radius, int maxHeight, RandomSource random) {
        boolean modified = false;
        for (int attempt = 0; attempt < attempts; attempt++) {
            int x = center.m_123341_() + random.m_188503_(radius * 2 + 1) - radius;
            int z = center.m_123343_() + random.m_188503_(radius * 2 + 1) - radius;
            BlockPos floor = surfaceFloor(level, x, z);
            if (!level.m_8055_(floor).m_60713_(ground)) continue;
            BlockPos pos = floor.m_7494_();
            // Math.max keeps the random bound positive when maxHeight is 0 or less.
            int height = 1 + random.m_188503_(Math.max(1, maxHeight));
            for (int i = 0; i < height; i++) {
                BlockPos target = pos.m_6630_(i);
                if (!isReplaceable(level.m_8055_(target))) break;
                level.m_7731_(target, plant.m_49966_(), 2);
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Fills an elliptical disc at one y level. Each cell gets a normalised distance x²/rx² +
     * z²/rz²; cells above 1.18 are dropped, and cells above 0.72 count as edge cells removed with
     * holeChance. For radii 2 and 2, (2,0) scores 1.0 and is an edge, (2,1) scores 1.25 and is
     * dropped, and (1,1) scores 0.5 and is always filled.
     */
    private boolean placeLeafLayer(WorldGenLevel level, BlockPos center, Block leaves, int radiusX, int radiusZ, RandomSource random, float holeChance) {
        if (radiusX == 0 && radiusZ == 0) return placeReplaceable(level, center, persistentLeaves(leaves));
        boolean modified = false;
        // The clamped divisors avoid division by zero when one radius is 0. The loops still use
        // the raw radius, so a radius of 0 on one axis gives a line one block wide.
        int rx = Math.max(1, radiusX);
        int rz = Math.max(1, radiusZ);
        for (int x = -radiusX; x <= radiusX; x++) {
            for (int z = -radiusZ; z <= radiusZ; z++) {
                double distance = (double) x * x / (rx * rx) + (double) z * z / (rz * rz);
                if (distance > 1.18D) continue;
                boolean edge = distance > 0.72D;
                if (edge && random.m_188501_() < holeChance) continue;
                modified |= placeReplaceable(level, center.m_7918_(x, 0, z), persistentLeaves(leaves));
            }
        }
        return modified;
    }

    /**
     * Scans a 13 by 12 by 13 box, 2028 positions from one below to ten above the floor. It returns
     * true on the first listed tag or block, any block with a block entity, or any of the three
     * mod plank blocks.
     */
    private boolean hasConstructionNearby(WorldGenLevel level, BlockPos floor) {
        for (BlockPos pos : BlockPos.m_121940_(floor.m_7918_(-6, -1, -6), floor.m_7918_(6, 10, 6))) {
            BlockState state = level.m_8055_(pos);
            Block block = state.m_60734_();
            if (state.m_204336_(BlockTags.f_13090_) || state.m_204336_(BlockTags.f_13103_)
                    || state.m_60713_(Blocks.f_220844_) || state.m_60713_(Blocks.f_220843_)
                    || state.m_60713_(Blocks.f_50379_) || state.m_60713_(Blocks.f_50378_) || state.m_60713_(Blocks.f_50735_)
                    || state.m_60713_(Blocks.f_152589_) || state.m_60713_(Blocks.f_152593_) || state.m_60713_(Blocks.f_50680_) || state.m_155947_()
                    || block == MaggotBlocks.ROTWOOD_PLANKS.get() || block == MaggotBlocks.CARRION_PLANKS.get()
                    || block == MaggotBlocks.MARROW_PLANKS.get()) return true;
        }
        return false;
    }

    /**
     * Returns false without writing when the cell is outside the build height or holds anything
     * not replaceable. A later piece therefore only overwrites an earlier one if that block counts
     * as replaceable.
     */
    private boolean placeReplaceable(WorldGenLevel level, BlockPos pos, BlockState state) {
        if (level.m_151570_(pos) || !isReplaceable(level.m_8055_(pos))) return false;
        level.m_7731_(pos, state, 2);
        return true;
    }

    /**
     * Sets the leaves' persistent property so they are not treated as decaying leaves.
     */
    private BlockState persistentLeaves(Block leaves) {
        return leaves.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
    }

    /**
     * The block must have the axis property, because setValue throws otherwise.
     */
    private BlockState axisState(Block block, Direction.Axis axis) {
        return block.m_49966_().m_61124_(BlockStateProperties.f_61365_, axis);
    }

    private Direction randomHorizontal(RandomSource random) {
        return HORIZONTAL[random.m_188503_(HORIZONTAL.length)];
    }

    private Block groundBlock() {
        return switch (variant) {
            case ROTTING_MARSH -> MaggotBlocks.MIRE_SOIL.get();
            case CARRION_GROVE -> MaggotBlocks.CARRION_MOSS.get();
            case FLESH_DUNES -> MaggotBlocks.FLESH_SAND.get();
            case MARROW_TUNDRA -> MaggotBlocks.MARROW_SOIL.get();
        };
    }

    /**
     * The world-generation surface heightmap gives the first free y above the column, so y - 1 is
     * the top block itself.
     */
    private BlockPos surfaceFloor(WorldGenLevel level, int x, int z) {
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z);
        return new BlockPos(x, y - 1, z);
    }

    /**
     * Lists the blocks the ground paint may replace. The four mod soils are included, so ground
     * already painted by a scene still counts as a usable floor.
     */
    private boolean canPaint(BlockState state) {
        return state.m_204336_(BlockTags.f_144274_)
                || state.m_204336_(BlockTags.f_13029_)
                || state.m_60713_(Blocks.f_220864_)
                || state.m_60713_(Blocks.f_50129_)
                || state.m_60713_(Blocks.f_49994_)
                || state.m_60713_(Blocks.f_50069_)
                || state.m_60713_(Blocks.f_50125_)
                || state.m_60713_(Blocks.f_50127_)
                || state.m_60713_(Blocks.f_50126_)
                || state.m_60713_(Blocks.f_50354_)
                || state.m_60713_(MaggotBlocks.MIRE_SOIL.get())
                || state.m_60713_(MaggotBlocks.CARRION_MOSS.get())
                || state.m_60713_(MaggotBlocks.FLESH_SAND.get())
                || state.m_60713_(MaggotBlocks.MARROW_SOIL.get());
    }

    /**
     * A cell may be filled when it is air, has the listed replaceable tag, or is the one extra
     * listed block.
     */
    private boolean isReplaceable(BlockState state) {
        return state.m_60795_() || state.m_204336_(BlockTags.f_278411_) || state.m_60713_(Blocks.f_50125_);
    }

    public enum Variant { ROTTING_MARSH, CARRION_GROVE, FLESH_DUNES, MARROW_TUNDRA }
}
