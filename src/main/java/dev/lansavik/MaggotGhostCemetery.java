/*
 * Tracks each player's hostile kills in their persistent data and, once the count reaches
 * REQUIRED_HOSTILE_KILLS, builds a one-time cemetery some distance away with a
 * MaggotVeilboundGhostEntity anchored inside it. recordKill counts kills and makes the first
 * generation attempt. tick retries while the player is eligible and in Level.f_46428_. tryGenerate
 * picks a site with findSite, lays it out through buildCemetery and its sub-builders, spawns the
 * ghost, and only then stores the spawned flag and center under the tag keys. copy carries that
 * state from one ServerPlayer to another.
 */
package dev.lansavik;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public final class MaggotGhostCemetery {
    public static final int REQUIRED_HOSTILE_KILLS = 80;
    /**
     * A half size of 15 gives a 31 by 31 footprint centered on the chosen site, which is 961
     * columns.
     */
    public static final int HALF_SIZE = 15;

    /**
     * These five keys name every entry this class keeps in a player's persistent data, and copy
     * moves each of them.
     */
    private static final String KILLS_TAG = "lansavik:ghost_cemetery_kills";
    private static final String SPAWNED_TAG = "lansavik:ghost_cemetery_spawned";
    private static final String X_TAG = "lansavik:ghost_cemetery_x";
    private static final String Y_TAG = "lansavik:ghost_cemetery_y";
    private static final String Z_TAG = "lansavik:ghost_cemetery_z";

    private MaggotGhostCemetery() {}

    /** Counts hostile kills toward the one-time Veilbound Ghost cemetery. */
    public static void recordKill(ServerPlayer player, LivingEntity victim) {
        // Non-hostile victims, the ghost itself, and players who already received the cemetery
        // leave the count untouched.
        if (!(victim instanceof Enemy)
                || victim instanceof MaggotVeilboundGhostEntity
                || hasSpawned(player)) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        // Math.max turns a negative stored value into 0, and the cap in the next line means a
        // count already at 80 stays at 80.
        int previous = Math.max(0, data.m_128451_(KILLS_TAG));
        int kills = Math.min(REQUIRED_HOSTILE_KILLS, previous + 1);
        data.m_128405_(KILLS_TAG, kills);

        // Because the count is capped, every hostile kill made at the cap before a successful
        // spawn repeats the ready message and makes another attempt.
        if (kills == REQUIRED_HOSTILE_KILLS) {
            player.m_5661_(Component.m_237115_("message.lansavik.cemetery_ready"), false);
            tryGenerate(player);
        } else if (kills % 10 == 0) {
            player.m_5661_(Component.m_237110_(
                    "message.lansavik.cemetery_progress",
                    kills,
                    REQUIRED_HOSTILE_KILLS), true);
        }
    }

    /**
     * Retries generation for players who reached the cap but whose earlier attempts found no site,
     * only when player.f_19797_ is a multiple of 200 and only in Level.f_46428_.
     */
    public static void tick(ServerPlayer player) {
        if (hasSpawned(player)
                || getKillCount(player) < REQUIRED_HOSTILE_KILLS
                || !player.m_284548_().m_46472_().equals(Level.f_46428_)
                || player.f_19797_ % 200 != 0) {
            return;
        }
        tryGenerate(player);
    }

    /**
     * Clamps the stored value to the range 0 to REQUIRED_HOSTILE_KILLS, so a stored 95 reads as 80
     * and a stored -3 reads as 0.
     */
    public static int getKillCount(ServerPlayer player) {
        return Math.max(0, Math.min(REQUIRED_HOSTILE_KILLS, player.getPersistentData().m_128451_(KILLS_TAG)));
    }

    public static boolean hasSpawned(ServerPlayer player) {
        return player.getPersistentData().m_128471_(SPAWNED_TAG);
    }

    /**
     * The kill count and spawned flag are always copied, but the center coordinates are copied
     * only when the flag is set.
     */
    public static void copy(ServerPlayer original, ServerPlayer replacement) {
        CompoundTag source = original.getPersistentData();
        CompoundTag target = replacement.getPersistentData();
        target.m_128405_(KILLS_TAG, source.m_128451_(KILLS_TAG));
        target.m_128379_(SPAWNED_TAG, source.m_128471_(SPAWNED_TAG));
        if (source.m_128471_(SPAWNED_TAG)) {
            target.m_128405_(X_TAG, source.m_128451_(X_TAG));
            target.m_128405_(Y_TAG, source.m_128451_(Y_TAG));
            target.m_128405_(Z_TAG, source.m_128451_(Z_TAG));
        }
    }

    /** Tries to place the cemetery and its ghost near this player. */
    private static boolean tryGenerate(ServerPlayer player) {
        // The guards are repeated here because recordKill calls this method without checking the
        // dimension.
        if (hasSpawned(player) || !player.m_284548_().m_46472_().equals(Level.f_46428_)) {
            return false;
        }

        ServerLevel level = player.m_284548_();
        BlockPos center = findSite(level, player.m_20183_(), player.m_217043_());
        // A null site means all 20 candidates were rejected, so nothing is built or stored and
        // tick tries again later.
        if (center == null) {
            player.m_5661_(
                    Component.m_237115_("message.lansavik.cemetery_waiting_for_ground"), true);
            return false;
        }

        buildCemetery(level, center);
        MaggotVeilboundGhostEntity ghost = MaggotEntities.VEILBOUND_GHOST.get().m_20615_(level);
        if (ghost == null) {
            return false;
        }
        // The anchor is two above the floor and seven toward negative z, inside the mausoleum at x
        // 0, z -7, dy 2, a cell buildMausoleum leaves as Blocks.f_50016_ because it is neither
        // wall nor the row at z -10.
        BlockPos bossAnchor = center.m_7918_(0, 2, -7);
        // Adding 0.5 to x and z puts the ghost at the middle of the anchor block.
        ghost.m_7678_(bossAnchor.m_123341_() + 0.5D, bossAnchor.m_123342_(), bossAnchor.m_123343_() + 0.5D, 0.0F, 0.0F);
        ghost.setCemeteryAnchor(bossAnchor);
        level.m_7967_(ghost);

        // The flag and center are written only after the ghost has been added, and once the flag
        // is set, recordKill, tick and this method all return early.
        CompoundTag data = player.getPersistentData();
        data.m_128379_(SPAWNED_TAG, true);
        data.m_128405_(X_TAG, center.m_123341_());
        data.m_128405_(Y_TAG, center.m_123342_());
        data.m_128405_(Z_TAG, center.m_123343_());
        int distance = Mth.m_14107_(Math.sqrt(player.m_20183_().m_123331_(center)));
        player.m_5661_(Component.m_237110_(
                "message.lansavik.cemetery_spawned",
                center.m_123341_(), center.m_123343_(), distance), false);
        level.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 1.0D,
                player.m_20189_(), 48, 0.75D, 0.65D, 0.75D, 0.04D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215781_,
                SoundSource.HOSTILE, 1.0F, 0.62F);
        return true;
    }

    /**
     * Tries up to 20 random points on a ring around origin and returns the first whose footprint
     * passes every check, with y taken from the footprint's highest surface; it returns null when
     * none passes.
     */
    private static BlockPos findSite(ServerLevel level, BlockPos origin, RandomSource random) {
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = random.m_188500_() * Math.PI * 2.0D;
            // The distance is 64 plus random.m_188503_(49); for example, angle 0 with distance 100
            // puts the candidate 100 blocks along +x and 0 along z.
            int distance = 64 + random.m_188503_(49);
            int x = origin.m_123341_() + Mth.m_14107_(Math.cos(angle) * distance);
            int z = origin.m_123343_() + Mth.m_14107_(Math.sin(angle) * distance);
            BlockPos rough = new BlockPos(x, origin.m_123342_(), z);
            // Two opposite footprint corners must pass the world-border check and the four corner
            // chunks must pass allChunksLoaded before the costly heightmap scan runs.
            if (!level.m_6857_().m_61937_(new BlockPos(x - HALF_SIZE, origin.m_123342_(), z - HALF_SIZE))
                    || !level.m_6857_().m_61937_(new BlockPos(x + HALF_SIZE, origin.m_123342_(), z + HALF_SIZE))
                    || !allChunksLoaded(level, x, z)) {
                continue;
            }

            int minimum = Integer.MAX_VALUE;
            int maximum = Integer.MIN_VALUE;
            // dry stays true only if, in every one of the 961 columns, the block just below the
            // heightmap surface passes level.m_6425_(surface).m_76178_().
            boolean dry = true;
            for (int sampleX = -HALF_SIZE; sampleX <= HALF_SIZE; sampleX++) {
                for (int sampleZ = -HALF_SIZE; sampleZ <= HALF_SIZE; sampleZ++) {
                    int height = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            x + sampleX, z + sampleZ);
                    minimum = Math.min(minimum, height);
                    maximum = Math.max(maximum, height);
                    BlockPos surface = new BlockPos(x + sampleX, height - 1, z + sampleZ);
                    if (!level.m_6425_(surface).m_76178_()) {
                        dry = false;
                    }
                }
            }
            // A height spread above 3 rejects the site, so heights from 70 to 73 pass and heights
            // from 70 to 74 fail.
            if (!dry || maximum - minimum > 3) {
                continue;
            }

            // The floor goes at the highest surface, so buildCemetery only builds lower columns
            // upward with foundation blocks to meet it.
            int y = maximum;
            // Keeps the floor at least 6 above level.m_141937_() and 14 below level.m_151558_();
            // the structure's clearing reaches dy 10.
            if (y < level.m_141937_() + 6 || y > level.m_151558_() - 14) {
                continue;
            }
            // Any block entity in the footprint, from two below to eight above y, rejects the
            // site, because building would replace those blocks.
            if (hasBlockEntity(level, x, y, z)) {
                continue;
            }
            // rough supplies only x and z, and y comes from the scan.
            return new BlockPos(rough.m_123341_(), y, rough.m_123343_());
        }
        return null;
    }

    /**
     * Checks only the four footprint corners, at a fixed y of 64.
     */
    private static boolean allChunksLoaded(ServerLevel level, int x, int z) {
        for (int dx : new int[] {-HALF_SIZE, HALF_SIZE}) {
            for (int dz : new int[] {-HALF_SIZE, HALF_SIZE}) {
                if (!level.m_46805_(new BlockPos(x + dx, 64, z + dz))) return false;
            }
        }
        return true;
    }

    private static boolean hasBlockEntity(ServerLevel level, int x, int y, int z) {
        for (int dx = -HALF_SIZE; dx <= HALF_SIZE; dx++) {
            for (int dz = -HALF_SIZE; dz <= HALF_SIZE; dz++) {
                for (int dy = -2; dy <= 8; dy++) {
                    if (level.m_7702_(new BlockPos(x + dx, y + dy, z + dz)) != null) return true;
                }
            }
        }
        return false;
    }

    /**
     * Ground pass for all 961 columns: it clears dy 1 to 10, fills foundation from the column's
     * top block up to y - 1, and then lays the floor at dy 0.
     */
    private static void buildCemetery(ServerLevel level, BlockPos center) {
        int y = center.m_123342_();
        for (int dx = -HALF_SIZE; dx <= HALF_SIZE; dx++) {
            for (int dz = -HALF_SIZE; dz <= HALF_SIZE; dz++) {
                // terrainTop is read before the column is cleared or filled, so these writes
                // cannot change it; for example, height 70 with y 73 gives terrainTop 69 and
                // foundation at 69 to 72.
                int terrainTop = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        center.m_123341_() + dx, center.m_123343_() + dz) - 1;
                for (int dy = 1; dy <= 10; dy++) {
                    set(level, center.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_());
                }
                // Because + binds tighter than &, the first state is chosen when foundationY +
                // 13dx + 7dz is a multiple of 8; for example, y 72 at dx 0, dz 0 gives 72, so the
                // first state. On the floor, dx + dz & 5 picks the first state for dx 1, dz 1 (2 &
                // 5 is 0) and the second for dx 1, dz 0.
                for (int foundationY = terrainTop; foundationY < y; foundationY++) {
                    set(level, new BlockPos(center.m_123341_() + dx, foundationY, center.m_123343_() + dz),
                            (foundationY + dx * 13 + dz * 7 & 7) == 0
                                    ? Blocks.f_50079_.m_49966_()
                                    : Blocks.f_50652_.m_49966_());
                }
                set(level, center.m_7918_(dx, 0, dz), (dx + dz & 5) == 0
                        ? Blocks.f_50599_.m_49966_()
                        : Blocks.f_50546_.m_49966_());
            }
        }

        // These builders run after the ground pass and overwrite parts of it, and the entry path
        // reaches z 17, two past the footprint edge.
        buildBoundary(level, center);
        buildMausoleum(level, center);
        buildGraves(level, center);
        buildEntryPath(level, center);
    }

    /**
     * The row at z -15 and both x edges run the full length, while the row at z +15 leaves |x| of
     * 2 or less open as a five-wide gate; the corner loop then overwrites the four corner columns
     * with six-high pillars.
     */
    private static void buildBoundary(ServerLevel level, BlockPos center) {
        for (int offset = -HALF_SIZE; offset <= HALF_SIZE; offset++) {
            for (int side : new int[] {-HALF_SIZE, HALF_SIZE}) {
                boolean southGate = side == HALF_SIZE && Math.abs(offset) <= 2;
                if (!southGate) boundaryColumn(level, center.m_7918_(offset, 1, side));
                boundaryColumn(level, center.m_7918_(side, 1, offset));
            }
        }
        for (int x : new int[] {-HALF_SIZE, HALF_SIZE}) {
            for (int z : new int[] {-HALF_SIZE, HALF_SIZE}) {
                BlockPos base = center.m_7918_(x, 1, z);
                for (int dy = 0; dy < 5; dy++) {
                    set(level, base.m_6630_(dy), Blocks.f_50138_.m_49966_());
                }
                set(level, base.m_6630_(5), Blocks.f_50682_.m_49966_());
            }
        }
    }

    /**
     * Builds a three-block column starting at base, which is dy 1.
     */
    private static void boundaryColumn(ServerLevel level, BlockPos base) {
        set(level, base, Blocks.f_152589_.m_49966_());
        set(level, base.m_7494_(), Blocks.f_50183_.m_49966_());
        set(level, base.m_6630_(2), Blocks.f_50183_.m_49966_());
    }

    /**
     * The shell spans x -6 to 6 and z -12 to -2, with a checkered floor at dy 1 where an even x +
     * z gets the first state and walls at dy 2 to 6. The doorway at z -2 is three wide and three
     * tall (dy 2 to 4), and each side wall has windows at dy 4, z -8 and -6.
     */
    private static void buildMausoleum(ServerLevel level, BlockPos center) {
        for (int x = -6; x <= 6; x++) {
            for (int z = -12; z <= -2; z++) {
                set(level, center.m_7918_(x, 1, z), (x + z & 1) == 0
                        ? Blocks.f_152555_.m_49966_()
                        : Blocks.f_152559_.m_49966_());
                for (int dy = 2; dy <= 6; dy++) {
                    boolean wall = Math.abs(x) == 6 || z == -12 || z == -2;
                    boolean doorway = z == -2 && Math.abs(x) <= 1 && dy <= 4;
                    boolean window = dy == 4 && Math.abs(x) == 6 && (z == -8 || z == -6);
                    BlockState state;
                    // Non-wall cells and the doorway are set to Blocks.f_50016_, which also
                    // empties the ghost's anchor cell.
                    if (!wall || doorway) {
                        state = Blocks.f_50016_.m_49966_();
                    } else if (window) {
                        state = Blocks.f_50183_.m_49966_();
                    } else if (Math.abs(x) == 6 && (z == -12 || z == -2)) {
                        state = Blocks.f_50138_.m_49966_();
                    } else {
                        // For example, x 6, z -6, dy 2 gives 2, and 2 & 5 is 0, so the first state
                        // is used.
                        state = (x + z + dy & 5) == 0
                                ? Blocks.f_152594_.m_49966_()
                                : Blocks.f_152589_.m_49966_();
                    }
                    set(level, center.m_7918_(x, dy, z), state);
                }
            }
        }
        // The dy 7 layer overhangs the walls by one block on every side, and the dy 8 layer is set
        // in by one from the walls.
        for (int x = -7; x <= 7; x++) {
            for (int z = -13; z <= -1; z++) {
                set(level, center.m_7918_(x, 7, z), Blocks.f_50735_.m_49966_());
            }
        }
        for (int x = -5; x <= 5; x++) {
            for (int z = -11; z <= -3; z++) {
                set(level, center.m_7918_(x, 8, z), (x + z & 3) == 0
                        ? Blocks.f_50706_.m_49966_()
                        : Blocks.f_50735_.m_49966_());
            }
        }
        for (int x = -2; x <= 2; x++) {
            set(level, center.m_7918_(x, 2, -10), Blocks.f_152593_.m_49966_());
        }
        set(level, center.m_7918_(-4, 2, -4), Blocks.f_50682_.m_49966_());
        set(level, center.m_7918_(4, 2, -4), Blocks.f_50682_.m_49966_());
        set(level, center.m_7918_(-4, 2, -10), Blocks.f_50682_.m_49966_());
        set(level, center.m_7918_(4, 2, -10), Blocks.f_50682_.m_49966_());
    }

    /**
     * Each of the 12 graves runs three blocks along +z at floor level, so {-10, 10} covers z 10 to
     * 12, inside the edge at 15. Indices 0, 3, 6 and 9 use the first floor state, even indices use
     * the first dy 1 state, and indices 0, 4 and 8 get an extra block at x + 1, z + 1.
     */
    private static void buildGraves(ServerLevel level, BlockPos center) {
        int[][] graves = {
            {-10, -7}, {-10, -1}, {-10, 5}, {-10, 10},
            {-5, 4}, {-5, 10},
            {5, 4}, {5, 10},
            {10, -7}, {10, -1}, {10, 5}, {10, 10}
        };
        for (int index = 0; index < graves.length; index++) {
            int x = graves[index][0];
            int z = graves[index][1];
            for (int length = 0; length < 3; length++) {
                set(level, center.m_7918_(x, 0, z + length), index % 3 == 0
                        ? Blocks.f_50135_.m_49966_()
                        : Blocks.f_152549_.m_49966_());
            }
            set(level, center.m_7918_(x, 1, z), index % 2 == 0
                    ? Blocks.f_50225_.m_49966_()
                    : Blocks.f_50224_.m_49966_());
            set(level, center.m_7918_(x, 2, z), Blocks.f_50609_.m_49966_());
            if (index % 4 == 0) {
                set(level, center.m_7918_(x + 1, 1, z + 1), Blocks.f_50682_.m_49966_());
            }
        }
    }

    /**
     * The path covers x -2 to 2 from the doorway line at z -2 out to z 17, through the five-wide
     * gate, checkered by x + z & 2. The posts at x ±3 on the z 15 line sit just outside the gate
     * gap.
     */
    private static void buildEntryPath(ServerLevel level, BlockPos center) {
        for (int z = -2; z <= HALF_SIZE + 2; z++) {
            for (int x = -2; x <= 2; x++) {
                set(level, center.m_7918_(x, 0, z), (x + z & 2) == 0
                        ? Blocks.f_49994_.m_49966_()
                        : Blocks.f_50079_.m_49966_());
            }
        }
        for (int x : new int[] {-3, 3}) {
            BlockPos post = center.m_7918_(x, 1, HALF_SIZE);
            set(level, post, Blocks.f_50138_.m_49966_());
            set(level, post.m_7494_(), Blocks.f_50138_.m_49966_());
            set(level, post.m_6630_(2), Blocks.f_50682_.m_49966_());
        }
    }

    /**
     * Skips positions that already hold an equal state, so positions written twice, such as those
     * under the entry path, are only changed when needed.
     */
    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        if (level.m_8055_(pos).equals(state)) return;
        level.m_7731_(pos, state, 18);
    }
}
