/*
 * Builds the Chrysalis Depths level block by block as its chunks load. It lays out three things: a
 * maze of five-wide roads on the chunk grid, large themed rooms (some holding villages built from
 * structure templates), and one walled boss arena at a position derived from the seed. A chunk
 * load only queues the chunk's packed key. At the end of each tick at most CHUNKS_PER_TICK queued
 * chunks are built, and MaggotChrysalisGenerationData records which chunks are done. Every
 * ROOM_SPAWN_INTERVAL ticks, themed monsters spawn near players standing in rooms. Each layout
 * choice is a pure function of the seed and coordinates hashed through mix, so neighbouring chunks
 * agree on shared edges without talking to each other.
 */
package dev.lansavik;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.JigsawReplacementProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lansavik")
public final class MaggotChrysalisWorldgen {
    /**
     * Arena footprint in blocks: 150 along X and 300 along Z, centred on arenaCenter.
     */
    public static final int ARENA_WIDTH = 150;
    public static final int ARENA_LENGTH = 300;
    public static final int ARENA_HEIGHT = 130;
    /**
     * Vertical span of the corner towers. ARENA_MIN_Y is 32 and ARENA_MAX_Y works out to 32 + 130
     * - 1 = 161.
     */
    public static final int ARENA_MIN_Y = 32;
    public static final int ARENA_FLOOR_Y = 63;
    public static final int ARENA_MAX_Y = ARENA_MIN_Y + ARENA_HEIGHT - 1;

    /**
     * Road floor sits at y 63 and the ceiling at 70, leaving six clear blocks (64..69) inside the
     * tunnel.
     */
    static final int ROAD_FLOOR_Y = 63;
    static final int ROAD_CEILING_Y = ROAD_FLOOR_Y + 7;
    static final int ROOM_FLOOR_Y = ROAD_FLOOR_Y;
    /**
     * Rooms reach from ground at y 43 up to a ceiling at y 108, and village terraces sit at y 64,
     * one above the room floor.
     */
    static final int ROOM_CEILING_Y = ROOM_FLOOR_Y + 45;
    static final int ROOM_GROUND_MIN_Y = ROOM_FLOOR_Y - 20;
    static final int VILLAGE_SURFACE_Y = ROOM_FLOOR_Y + 1;
    /**
     * Rooms are placed in regions of 24 by 24 chunks. Each region holds at most one room.
     */
    static final int ROOM_REGION_CHUNKS = 24;
    /**
     * Percent chance that a region gets a room, and percent chance that a room holds a village.
     */
    static final int ROOM_CHANCE_PERCENT = 45;
    static final int VILLAGE_CHANCE_PERCENT = 28;

    /**
     * Local block offset within a chunk of every road's centre line. With ROAD_HALF_WIDTH of 2, a
     * road covers local 5..9.
     */
    private static final int ROAD_CENTER = 7;
    private static final int ROAD_HALF_WIDTH = 2;
    /**
     * Room walls are the outermost two columns of the room box on each side.
     */
    private static final int ROOM_WALL_THICKNESS = 2;
    private static final int UPDATE_FLAGS = 18;
    /**
     * Upper bound on chunks built per level tick, which spreads the heavy block writes over time.
     */
    private static final int CHUNKS_PER_TICK = 1;
    /**
     * Monster spawning runs once every 40 ticks, and only while fewer than 12 tagged room monsters
     * are near the player.
     */
    private static final int ROOM_SPAWN_INTERVAL = 40;
    private static final int ROOM_MONSTER_CAP = 12;
    /**
     * Persistent-data keys. They mark mobs spawned by this class and villagers owned by a
     * particular room.
     */
    private static final String ROOM_MONSTER_TAG = "lansavik:chrysalis_room_monster";
    private static final String VILLAGER_ROOM_TAG = "lansavik:chrysalis_village";
    /**
     * Queue of packed chunk keys per level, filled by onChunkLoad and drained by onLevelTick. Both
     * the map and its key sets are concurrent, so entries can be removed while they are being
     * iterated.
     */
    private static final Map<ServerLevel, Set<Long>> PENDING_CHUNKS = new ConcurrentHashMap<>();
    /**
     * Village layouts cached by room hash. They are rebuilt on demand from the hash, so clearing
     * the cache costs only recomputation.
     */
    private static final Map<Long, VillageLayout> VILLAGE_LAYOUTS = new ConcurrentHashMap<>();
    /**
     * One row of eight house template names per RoomTheme, indexed by theme ordinal. The row order
     * must match VILLAGE_FOLDERS.
     */
    private static final String[][] VILLAGE_HOUSES = {
            {"stilt_reed_hut", "leech_healer_lodge", "canal_farmstead", "split_pile_house", "moss_courtyard_home", "bog_watch_tower", "guild_longhouse", "roofed_cottage"},
            {"spore_cap_cottage", "mycelium_archive_house", "fungal_balcony_house", "rot_cellar_house", "hyphae_longhouse", "bloodcap_growery", "guild_longhouse", "roofed_cottage"},
            {"rib_tent_house", "sinew_tanner_court", "bone_arch_duplex", "sunken_resin_home", "spine_gallery_house", "dune_irrigation_farm", "guild_longhouse", "roofed_cottage"},
            {"frost_shepherd_chalet", "ossuary_rowhouse", "ice_gallery_home", "split_level_snow_house", "bone_hearth_lodge", "frozen_root_farm", "guild_longhouse", "roofed_cottage"}
    };
    /**
     * Template folder per RoomTheme, indexed by ordinal. Reordering RoomTheme constants would
     * mismatch this array and VILLAGE_HOUSES.
     */
    private static final String[] VILLAGE_FOLDERS = {"mire_reed_village", "carrion_spore_village", "flesh_sinew_village", "marrow_ossuary_village"};

    private MaggotChrysalisWorldgen() {
    }

    /**
     * Only queues the chunk, and only for server-side LevelChunks in the level whose key equals
     * CHRYSALIS_DEPTHS. The actual building waits for the tick handler.
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level
                && event.getChunk() instanceof LevelChunk chunk
                && level.m_46472_().equals(MaggotLiminalTravel.CHRYSALIS_DEPTHS)) {
            // Creates the level's key set on its first load.
            PENDING_CHUNKS.computeIfAbsent(level, ignored -> ConcurrentHashMap.newKeySet())
                    .add(chunk.m_7697_().m_45588_());
        }
    }

    /**
     * Runs at the END phase in the Chrysalis level. It builds queued chunks, then spawns room
     * monsters on the tick interval.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel level)
                || !level.m_46472_().equals(MaggotLiminalTravel.CHRYSALIS_DEPTHS)) {
            return;
        }
        Set<Long> pending = PENDING_CHUNKS.get(level);
        if (pending != null && !pending.isEmpty()) {
            int processed = 0;
            // Builds at most CHUNKS_PER_TICK chunks per tick. The rest stay queued for later
            // ticks.
            for (long chunkKey : pending) {
                if (processed >= CHUNKS_PER_TICK) {
                    break;
                }
                // Removes the key before building it. A key already gone from the set is skipped
                // without counting toward the limit.
                if (!pending.remove(chunkKey)) {
                    continue;
                }
                ChunkPos pos = new ChunkPos(chunkKey);
                // If the lookup returns null, the key has already been removed, so that chunk is
                // dropped rather than requeued. It still counts toward processed.
                LevelChunk chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
                if (chunk != null) {
                    generateLoadedChunk(level, chunk);
                }
                processed++;
            }
            if (pending.isEmpty()) {
                // The two-argument remove drops the mapping only if it still points at this same
                // set.
                PENDING_CHUNKS.remove(level, pending);
            }
        }
        // Spawning fires whenever the level's m_46467_ counter is a multiple of
        // ROOM_SPAWN_INTERVAL, independent of chunk work.
        if (Math.floorMod(level.m_46467_(), ROOM_SPAWN_INTERVAL) == 0L) {
            tickRoomMonsters(level);
        }
    }

    /**
     * Drops the unloading level's queue. The village layout cache is cleared for every level,
     * because it is keyed only by room hash.
     */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            PENDING_CHUNKS.remove(level);
            VILLAGE_LAYOUTS.clear();
        }
    }

    /**
     * Decides what a chunk becomes. Arena chunks take precedence and never receive maze or room
     * blocks. The other chunks become a room slice or maze, built once and then flagged.
     */
    private static void generateLoadedChunk(ServerLevel level, LevelChunk chunk) {
        MaggotChrysalisGenerationData data = MaggotChrysalisGenerationData.get(level);
        long chunkKey = chunk.m_7697_().m_45588_();
        BlockPos arenaCenter = arenaCenter(level.m_7328_());
        if (intersectsArena(chunk.m_7697_(), arenaCenter)) {
            if (!data.hasArena(chunkKey)) {
                buildArenaChunk(level, chunk, arenaCenter);
                data.markArena(chunkKey);
            }
            // Called every time an arena chunk is processed, even one already built, so a boss
            // spawn that failed earlier can be retried. trySpawnUniqueBoss itself guards
            // uniqueness.
            trySpawnUniqueBoss(level, chunk, arenaCenter, data);
            return;
        }
        // One flag covers both maze and room chunks, so a reloaded chunk is not rebuilt over any
        // edits made since.
        if (data.hasMaze(chunkKey)) {
            return;
        }
        RoomDescriptor room = roomAtChunk(level.m_7328_(), chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_);
        if (room == null) {
            buildMazeChunk(level, chunk);
        } else {
            buildRoomChunk(level, chunk, room);
        }
        data.markMaze(chunkKey);
    }

    /**
     * Writes road columns and the one-block walls beside them. Every other column is left as it
     * was, and so is the arrival area around the origin.
     */
    static void buildMazeChunk(ServerLevel level, LevelChunk chunk) {
        ChunkPos chunkPos = chunk.m_7697_();
        int minimumX = chunkPos.m_45604_();
        int minimumZ = chunkPos.m_45605_();
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                int x = minimumX + localX;
                int z = minimumZ + localZ;
                if (insideArrival(x, z)) {
                    continue;
                }
                if (isRoadCellWorld(level.m_7328_(), x, z)) {
                    buildRoadColumn(level, x, z);
                } else if (touchesRoad(level.m_7328_(), x, z)) {
                    buildRoadWallColumn(level, x, z);
                }
            }
        }
    }

    // Edges on the spanning tree towards the origin are always open; other edges open by chance.
    static boolean edgeOpen(long seed, int chunkX, int chunkZ, Direction direction) {
        // Only horizontal edges can be open. The first test makes every non-origin chunk connect
        // toward its parent. Each parent step is one chunk closer to (0,0), so every chunk is
        // reachable from the origin.
        if (!direction.m_122434_().m_122479_()) {
            return false;
        }
        int neighbourX = chunkX + direction.m_122429_();
        int neighbourZ = chunkZ + direction.m_122431_();
        Direction parent = parentDirection(seed, chunkX, chunkZ);
        Direction neighbourParent = parentDirection(seed, neighbourX, neighbourZ);
        if (parent == direction || neighbourParent == direction.m_122424_()) {
            return true;
        }
        boolean xEdge = direction.m_122434_() == Direction.Axis.X;
        int lowerX;
        int lowerZ;
        // Picks the same endpoint from either side of the edge. For example, the edge between
        // (3,5) and (4,5) hashes from (3,5) whether queried as EAST from (3,5) or as WEST from
        // (4,5).
        if (chunkX < neighbourX || (chunkX == neighbourX && chunkZ < neighbourZ)) {
            lowerX = chunkX;
            lowerZ = chunkZ;
        } else {
            lowerX = neighbourX;
            lowerZ = neighbourZ;
        }
        long edgeSalt = xEdge ? 0x6a09e667f3bcc909L : 0xbb67ae8584caa73bL;
        long hash = mix(seed ^ edgeSalt ^ ((long) lowerX * 0x9e3779b97f4a7c15L) ^ ((long) lowerZ * 0xc2b2ae3d27d4eb4fL));
        // Edges off the spanning tree open with 24 percent probability, adding loops to the maze.
        return Math.floorMod(hash, 100L) < 24L;
    }

    /**
     * Returns the direction one step toward the origin, or null at the origin itself. On an axis
     * the step is forced. Elsewhere one hash bit picks the X or Z step; for example, chunk (3,-2)
     * gets WEST or SOUTH.
     */
    static Direction parentDirection(long seed, int chunkX, int chunkZ) {
        if (chunkX == 0 && chunkZ == 0) {
            return null;
        }
        Direction towardX = chunkX > 0 ? Direction.WEST : Direction.EAST;
        Direction towardZ = chunkZ > 0 ? Direction.NORTH : Direction.SOUTH;
        if (chunkX == 0) {
            return towardZ;
        }
        if (chunkZ == 0) {
            return towardX;
        }
        long hash = mix(seed ^ ((long) chunkX * 0xd6e8feb86659fd93L) ^ ((long) chunkZ * -6511265742569568725L));
        return (hash & 1L) == 0L ? towardX : towardZ;
    }

    /**
     * Arena approach strips override the maze. Otherwise the cell is tested against its own
     * chunk's road pattern, using all four edge states of that chunk.
     */
    private static boolean isRoadCellWorld(long seed, int x, int z) {
        if (isArenaApproach(seed, x, z)) {
            return true;
        }
        int chunkX = Math.floorDiv(x, 16);
        int chunkZ = Math.floorDiv(z, 16);
        int localX = Math.floorMod(x, 16);
        int localZ = Math.floorMod(z, 16);
        return isRoadCell(localX, localZ,
                edgeOpen(seed, chunkX, chunkZ, Direction.NORTH),
                edgeOpen(seed, chunkX, chunkZ, Direction.EAST),
                edgeOpen(seed, chunkX, chunkZ, Direction.SOUTH),
                edgeOpen(seed, chunkX, chunkZ, Direction.WEST));
    }

    /**
     * Marks five-wide straight roads extending 64 blocks outward from the middle of each arena
     * side. They are aligned with the nearest maze lane so they join the road grid and the arena
     * gates.
     */
    static boolean isArenaApproach(long seed, int x, int z) {
        BlockPos center = arenaCenter(seed);
        int minimumX = center.m_123341_() - ARENA_WIDTH / 2;
        int maximumX = minimumX + ARENA_WIDTH - 1;
        int minimumZ = center.m_123343_() - ARENA_LENGTH / 2;
        int maximumZ = minimumZ + ARENA_LENGTH - 1;
        int gateX = nearestRoadLane(center.m_123341_());
        int gateZ = nearestRoadLane(center.m_123343_());
        boolean northSouth = Math.abs(x - gateX) <= ROAD_HALF_WIDTH
                && ((z >= minimumZ - 64 && z < minimumZ) || (z > maximumZ && z <= maximumZ + 64));
        boolean eastWest = Math.abs(z - gateZ) <= ROAD_HALF_WIDTH
                && ((x >= minimumX - 64 && x < minimumX) || (x > maximumX && x <= maximumX + 64));
        return northSouth || eastWest;
    }

    /**
     * Snaps a coordinate to the nearest lane of the form 16k + 7, with ties going to the lower
     * lane. For 100: lower = 87 and upper = 103, so 103. For an arena centre at 16c + 8 the result
     * is always 16c + 7.
     */
    private static int nearestRoadLane(int coordinate) {
        int chunk = Math.floorDiv(coordinate - ROAD_CENTER, 16);
        int lower = chunk * 16 + ROAD_CENTER;
        int upper = lower + 16;
        return Math.abs(coordinate - lower) <= Math.abs(upper - coordinate) ? lower : upper;
    }

    /**
     * Tests only the chunk's four border lines. An approach strip is 64 blocks long and 5 wide, so
     * any strip that enters a 16-block chunk must cross one of its borders.
     */
    private static boolean isArenaApproachChunk(long seed, int chunkX, int chunkZ) {
        int minimumX = chunkX * 16;
        int minimumZ = chunkZ * 16;
        for (int local = 0; local < 16; local++) {
            if (isArenaApproach(seed, minimumX + local, minimumZ)
                    || isArenaApproach(seed, minimumX + local, minimumZ + 15)
                    || isArenaApproach(seed, minimumX, minimumZ + local)
                    || isArenaApproach(seed, minimumX + 15, minimumZ + local)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Local road shape for one chunk. It has a 5 by 5 hub at local 5..9, plus an arm running from
     * the hub to the chunk border for each open edge, so the matching arm in the neighbour meets
     * it at the border.
     */
    private static boolean isRoadCell(int x, int z, boolean north, boolean east, boolean south, boolean west) {
        boolean hub = Math.abs(x - ROAD_CENTER) <= ROAD_HALF_WIDTH && Math.abs(z - ROAD_CENTER) <= ROAD_HALF_WIDTH;
        boolean northArm = north && Math.abs(x - ROAD_CENTER) <= ROAD_HALF_WIDTH && z <= ROAD_CENTER;
        boolean southArm = south && Math.abs(x - ROAD_CENTER) <= ROAD_HALF_WIDTH && z >= ROAD_CENTER;
        boolean westArm = west && Math.abs(z - ROAD_CENTER) <= ROAD_HALF_WIDTH && x <= ROAD_CENTER;
        boolean eastArm = east && Math.abs(z - ROAD_CENTER) <= ROAD_HALF_WIDTH && x >= ROAD_CENTER;
        return hub || northArm || southArm || westArm || eastArm;
    }

    /**
     * True when any of the four horizontal neighbours is a road. A neighbour may lie in another
     * chunk, which is why world coordinates are used.
     */
    private static boolean touchesRoad(long seed, int x, int z) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            if (isRoadCellWorld(seed, x + direction.m_122429_(), z + direction.m_122431_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes one road column: a base block at y 62, a floor at 63, filler 64..69, and a ceiling at
     * 70. The floor check order matters: the fixed diagonal grid where (3x + 5z) mod 17 is 0 comes
     * first, then the hashed one-in-11 and one-in-7 variants.
     */
    private static void buildRoadColumn(ServerLevel level, int x, int z) {
        long pattern = mix(level.m_7328_() ^ ((long) x * 0x9e3779b97f4a7c15L) ^ ((long) z * 0xc2b2ae3d27d4eb4fL));
        BlockState floor;
        if (Math.floorMod(x * 3 + z * 5, 17) == 0) {
            floor = Blocks.f_50386_.m_49966_();
        } else if (Math.floorMod(pattern, 11L) == 0L) {
            floor = Blocks.f_152595_.m_49966_();
        } else if (Math.floorMod(pattern, 7L) == 0L) {
            floor = Blocks.f_50223_.m_49966_();
        } else {
            floor = Blocks.f_152559_.m_49966_();
        }
        setBlock(level, new BlockPos(x, ROAD_FLOOR_Y - 1, z), Blocks.f_220863_.m_49966_());
        setBlock(level, new BlockPos(x, ROAD_FLOOR_Y, z), floor);
        for (int y = ROAD_FLOOR_Y + 1; y < ROAD_CEILING_Y; y++) {
            setBlock(level, new BlockPos(x, y, z), Blocks.f_50016_.m_49966_());
        }
        // The ceiling uses a second block where (x + z) mod 13 is 0, forming diagonal stripes.
        BlockState ceiling = Math.floorMod(x + z, 13) == 0
                ? Blocks.f_50701_.m_49966_()
                : Blocks.f_50735_.m_49966_();
        setBlock(level, new BlockPos(x, ROAD_CEILING_Y, z), ceiling);
    }

    /**
     * Fills y 62..70 solid. Y 66 always takes one block, giving a horizontal band, and (x + z + y)
     * mod 9 speckles the rest.
     */
    private static void buildRoadWallColumn(ServerLevel level, int x, int z) {
        for (int y = ROAD_FLOOR_Y - 1; y <= ROAD_CEILING_Y; y++) {
            BlockState state;
            if (y == ROAD_FLOOR_Y - 1) {
                state = Blocks.f_220863_.m_49966_();
            } else if (y == ROAD_FLOOR_Y + 3) {
                state = Blocks.f_152593_.m_49966_();
            } else if (Math.floorMod(x + z + y, 9) == 0) {
                state = Blocks.f_50736_.m_49966_();
            } else {
                state = Blocks.f_50735_.m_49966_();
            }
            setBlock(level, new BlockPos(x, y, z), state);
        }
    }

    /**
     * Maps a chunk to the room covering it, or null. The +12 offset centres region r on chunk 24r.
     * For example, chunks -12..11 are region 0 and chunk 30 is in region 1 (floorDiv(42, 24)).
     */
    static RoomDescriptor roomAtChunk(long seed, int chunkX, int chunkZ) {
        // Chunks touched by an arena approach strip are never room chunks, so the strip keeps its
        // road even where a room would cover it.
        if (isArenaApproachChunk(seed, chunkX, chunkZ)) {
            return null;
        }
        int regionX = Math.floorDiv(chunkX + ROOM_REGION_CHUNKS / 2, ROOM_REGION_CHUNKS);
        int regionZ = Math.floorDiv(chunkZ + ROOM_REGION_CHUNKS / 2, ROOM_REGION_CHUNKS);
        RoomDescriptor room = roomForRegion(seed, regionX, regionZ);
        return room != null && room.containsChunk(chunkX, chunkZ) ? room : null;
    }

    /**
     * Decides from the region hash alone whether a region has a room and what it looks like.
     * Region 0 never has one, so rooms stay clear of the spawn area.
     */
    static RoomDescriptor roomForRegion(long seed, int regionX, int regionZ) {
        if (regionX == 0 && regionZ == 0) {
            return null;
        }
        long hash = mix(seed ^ 0x8cb92ba72f3d8dd7L ^ ((long) regionX * 0x9e3779b97f4a7c15L) ^ ((long) regionZ * 0xc2b2ae3d27d4eb4fL));
        // One region next to the origin always holds a room.
        int guaranteedDirection = (int) Math.floorMod(mix(seed ^ 0xf1357aea2e62a9c5L), 4L);
        // Picks which of the four regions adjacent to the origin skips the 45 percent roll.
        boolean guaranteedNeighbour = switch (guaranteedDirection) {
            case 0 -> regionX == 1 && regionZ == 0;
            case 1 -> regionX == -1 && regionZ == 0;
            case 2 -> regionX == 0 && regionZ == 1;
            default -> regionX == 0 && regionZ == -1;
        };
        if (!guaranteedNeighbour && Math.floorMod(hash, 100L) >= ROOM_CHANCE_PERCENT) {
            return null;
        }
        // The centre is moved -2..+2 chunks from the region centre and the half-size is 4 or 5
        // chunks. A room therefore spans 9 or 11 chunks per axis, reaches at most 7 chunks from
        // the region centre, and stays inside its 24-chunk region.
        int centerChunkX = regionX * ROOM_REGION_CHUNKS + (int) Math.floorMod(hash >>> 8, 5L) - 2;
        int centerChunkZ = regionZ * ROOM_REGION_CHUNKS + (int) Math.floorMod(hash >>> 16, 5L) - 2;
        int halfX = 4 + (int) Math.floorMod(hash >>> 24, 2L);
        int halfZ = 4 + (int) Math.floorMod(hash >>> 32, 2L);
        // The theme and village flag come from further hash bits, and the full hash is stored for
        // every later per-room decision.
        RoomTheme theme = RoomTheme.values()[Math.floorMod(hash >>> 40, RoomTheme.values().length)];
        boolean village = Math.floorMod(mix(hash ^ 0xa4093822299f31d0L), 100L) < VILLAGE_CHANCE_PERCENT;
        return new RoomDescriptor(regionX, regionZ,
                centerChunkX - halfX, centerChunkX + halfX,
                centerChunkZ - halfZ, centerChunkZ + halfZ,
                theme, village, hash);
    }

    /**
     * Builds the part of a room inside this chunk. The column work runs first: ground, caves,
     * surface, clear space, walls, then ceiling. Scenery and village templates follow, so they sit
     * on finished terrain.
     */
    private static void buildRoomChunk(ServerLevel level, LevelChunk chunk, RoomDescriptor room) {
        int fromX = Math.max(room.minimumX(), chunk.m_7697_().m_45604_());
        int toX = Math.min(room.maximumX(), chunk.m_7697_().m_45608_());
        int fromZ = Math.max(room.minimumZ(), chunk.m_7697_().m_45605_());
        int toZ = Math.min(room.maximumZ(), chunk.m_7697_().m_45609_());

        for (int x = fromX; x <= toX; x++) {
            for (int z = fromZ; z <= toZ; z++) {
                int surfaceY = terrainHeight(room, x, z);
                boolean path = room.village() && isVillagePath(room, x, z);
                boolean boundary = room.boundaryDistance(x, z) < ROOM_WALL_THICKNESS;
                // Gates are only computed for wall columns, since isRoomGate asks edgeOpen several
                // times.
                boolean gate = boundary && isRoomGate(level.m_7328_(), room, x, z);

                for (int y = ROOM_GROUND_MIN_Y; y <= surfaceY; y++) {
                    BlockState state;
                    // Y 43 always keeps the base block, and boundary columns never get caves, so
                    // walls stay solid below the floor.
                    if (y == ROOM_GROUND_MIN_Y) {
                        state = Blocks.f_220863_.m_49966_();
                    } else if (!boundary && isCaveCell(room, x, y, z, surfaceY)) {
                        state = Blocks.f_50016_.m_49966_();
                    } else if (y == surfaceY) {
                        state = path ? room.theme().pathBlock() : roomFloor(room, x, z);
                    } else {
                        state = room.theme().subsoilBlock(x, y, z);
                    }
                    setBlock(level, new BlockPos(x, y, z), state);
                }

                for (int y = surfaceY + 1; y < ROOM_CEILING_Y; y++) {
                    setBlock(level, new BlockPos(x, y, z), Blocks.f_50016_.m_49966_());
                }

                // Wall columns are written after the clearing loop, overwriting it from y 44 to
                // 107. Gate columns stay open from y 64 through 70, the height of a road tunnel.
                if (boundary) {
                    for (int y = ROOM_GROUND_MIN_Y + 1; y < ROOM_CEILING_Y; y++) {
                        boolean opening = gate && y > ROOM_FLOOR_Y && y <= ROOM_FLOOR_Y + 7;
                        setBlock(level, new BlockPos(x, y, z),
                                opening ? Blocks.f_50016_.m_49966_() : roomWall(room, x, y, z));
                    }
                }
                setBlock(level, new BlockPos(x, ROOM_CEILING_Y, z), roomCeiling(room, x, z));
            }
        }

        placeRoomScene(level, chunk, room);

        if (room.village()) {
            placeVillageTemplates(level, chunk, room);
            // Residents are spawned only when the chunk holding the room centre is built. Since
            // each chunk is built once, this normally happens a single time per room.
            if (chunk.m_7697_().equals(new ChunkPos(new BlockPos(room.centerX(), VILLAGE_SURFACE_Y, room.centerZ())))) {
                ensureVillageResidents(level, room);
            }
        }
    }

    /**
     * About one surface block in 17 uses the theme's accent. The pattern is hashed from the room
     * and position, so it is stable across rebuild calls.
     */
    private static BlockState roomFloor(RoomDescriptor room, int x, int z) {
        long pattern = mix(room.hash() ^ ((long) x * 0xd6e8feb86659fd93L) ^ ((long) z * -6511265742569568725L));
        if (Math.floorMod(pattern, 17L) == 0L) {
            return room.theme().accentFloor();
        }
        return room.theme().groundBlock();
    }

    /**
     * Recomputes the surface height purely from the room hash and position. Building, scenery,
     * villages, residents and spawning all call it and get the same answer without reading the
     * world.
     */
    static int terrainHeight(RoomDescriptor room, int x, int z) {
        long terrainSeed = room.hash() ^ 0xd1b54a32d192ed03L;
        double broad = octavePerlin2(terrainSeed, x * 0.018, z * 0.018, 3);
        double detail = octavePerlin2(terrainSeed ^ 0xabc98388fb8fac03L, x * 0.061, z * 0.061, 2);
        // Two noise layers are combined and clamped to y 59..70.
        int height = ROOM_FLOOR_Y + (int) Math.round(broad * 5.0 + detail * 1.8);
        height = Math.max(ROOM_FLOOR_Y - 4, Math.min(ROOM_FLOOR_Y + 7, height));

        // Flatten towards the floor level near the walls.
        int boundary = room.boundaryDistance(x, z);
        // Within 12 blocks of a wall, height is pulled linearly toward 63. For example, boundary
        // distance 3 with raw height 69 gives 63 + 6 * 0.25 = 64.5, which rounds to 65.
        if (boundary < 12) {
            double blend = boundary / 12.0;
            height = (int) Math.round(ROOM_FLOOR_Y + (height - ROOM_FLOOR_Y) * blend);
        }
        // Village roads and plots, widened by 8, are levelled to VILLAGE_SURFACE_Y so templates
        // and paths sit flat.
        if (room.village() && villageLayout(room).isTerraced(x, z, 8)) {
            height = VILLAGE_SURFACE_Y;
        }
        return height;
    }

    /**
     * Carves caves under the surface. There are none within 9 blocks of a wall, none at y 44 or
     * below, and none near village terraces. Apart from cave mouths, carving also needs at least 3
     * blocks of cover.
     */
    static boolean isCaveCell(RoomDescriptor room, int x, int y, int z, int surfaceY) {
        if (room.boundaryDistance(x, z) < ROOM_WALL_THICKNESS + 7 || y <= ROOM_GROUND_MIN_Y + 1) {
            return false;
        }
        if (room.village() && villageLayout(room).isTerraced(x, z, 10)) {
            return false;
        }
        int depth = surfaceY - y;
        if (depth < 0) {
            return false;
        }
        if (isCaveMouth(room, x, y, z, surfaceY)) {
            return true;
        }
        if (depth < 3) {
            return false;
        }
        double cavern = octavePerlin3(room.hash() ^ 0x8cb92ba72f3d8dd7L, x * 0.052, y * 0.078, z * 0.052, 3);
        double chambers = octavePerlin3(room.hash() ^ 0xdb4f0b9175ae2165L, x * 0.024, y * 0.041, z * 0.024, 2);
        // Two noise fields at different scales are summed. Only values above 0.47 carve, so open
        // cells are the minority.
        return cavern + chambers * 0.55 > 0.47;
    }

    /**
     * Places 2 to 4 round openings per room, each centred at least 24 blocks from the walls. The
     * first mouth whose radius covers the column decides the result; later mouths are not checked.
     */
    private static boolean isCaveMouth(RoomDescriptor room, int x, int y, int z, int surfaceY) {
        int mouths = 2 + (int) Math.floorMod(room.hash() >>> 12, 3L);
        int margin = 24;
        int usableX = Math.max(1, room.width() - margin * 2);
        int usableZ = Math.max(1, room.length() - margin * 2);
        for (int index = 0; index < mouths; index++) {
            long hash = mix(room.hash() ^ 0xa24baed4963ee407L ^ ((long) index * 0x9e3779b97f4a7c15L));
            int centerX = room.minimumX() + margin + Math.floorMod(hash, usableX);
            int centerZ = room.minimumZ() + margin + Math.floorMod(hash >>> 24, usableZ);
            // A mouth whose centre falls within 18 blocks of a village road or plot is skipped,
            // leaving that area intact.
            if (room.village() && villageLayout(room).isTerraced(centerX, centerZ, 18)) {
                continue;
            }
            double radius = 4.0 + Math.floorMod(hash >>> 48, 4L);
            double dx = x - centerX;
            double dz = z - centerZ;
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance > radius) {
                continue;
            }
            // The inner 58 percent of the radius is open to the surface. Toward the rim, the top
            // is inset 2 blocks (3 exactly at the rim) and the floor rises. For example, radius 5,
            // distance 4 and depth 9 give edge 0.8 and an opening from surfaceY - 7 to surfaceY -
            // 2.
            double edge = distance / radius;
            int topInset = edge < 0.58 ? 0 : 1 + (int) (edge * 2.0);
            int depth = 7 + (int) Math.floorMod(hash >>> 56, 5L);
            return y <= surfaceY - topInset
                    && y >= surfaceY - depth + (int) (edge * 3.0);
        }
        return false;
    }

    /**
     * Sums octaves, each at 2.03 times the previous frequency and half the weight, then divides by
     * the total weight. Three octaves divide by 1.75, so the result stays on the scale of one
     * perlin2 call.
     */
    private static double octavePerlin2(long seed, double x, double z, int octaves) {
        double value = 0.0;
        double amplitude = 1.0;
        double amplitudeSum = 0.0;
        for (int octave = 0; octave < octaves; octave++) {
            // Each octave gets a different seed so the layers do not line up.
            value += perlin2(seed + octave * 7146057691288625177L, x, z) * amplitude;
            amplitudeSum += amplitude;
            x *= 2.03;
            z *= 2.03;
            amplitude *= 0.5;
        }
        return value / amplitudeSum;
    }

    /**
     * Same averaging as octavePerlin2 in three dimensions, with a frequency factor of 2.01 and its
     * own per-octave seed step.
     */
    private static double octavePerlin3(long seed, double x, double y, double z, int octaves) {
        double value = 0.0;
        double amplitude = 1.0;
        double amplitudeSum = 0.0;
        for (int octave = 0; octave < octaves; octave++) {
            value += perlin3(seed + octave * -4126379630918251389L, x, y, z) * amplitude;
            amplitudeSum += amplitude;
            x *= 2.01;
            y *= 2.01;
            z *= 2.01;
            amplitude *= 0.5;
        }
        return value / amplitudeSum;
    }

    /**
     * Gradient noise on the integer lattice. It dots a hashed gradient at each of the four
     * surrounding corners and blends them with the fade curve. It returns 0 exactly at lattice
     * points.
     */
    private static double perlin2(long seed, double x, double z) {
        int x0 = (int) Math.floor(x);
        int z0 = (int) Math.floor(z);
        double fx = x - x0;
        double fz = z - z0;
        double u = fade(fx);
        double v = fade(fz);
        double n00 = gradient2(latticeHash(seed, x0, 0, z0), fx, fz);
        double n10 = gradient2(latticeHash(seed, x0 + 1, 0, z0), fx - 1.0, fz);
        double n01 = gradient2(latticeHash(seed, x0, 0, z0 + 1), fx, fz - 1.0);
        double n11 = gradient2(latticeHash(seed, x0 + 1, 0, z0 + 1), fx - 1.0, fz - 1.0);
        return lerp(v, lerp(u, n00, n10), lerp(u, n01, n11));
    }

    /**
     * Three-dimensional version of perlin2. Corners are blended first along x with u, then along z
     * with w, and finally along y with v.
     */
    private static double perlin3(long seed, double x, double y, double z) {
        int x0 = (int) Math.floor(x);
        int y0 = (int) Math.floor(y);
        int z0 = (int) Math.floor(z);
        double fx = x - x0;
        double fy = y - y0;
        double fz = z - z0;
        double u = fade(fx);
        double v = fade(fy);
        double w = fade(fz);
        double[] plane = new double[4];
        for (int dy = 0; dy <= 1; dy++) {
            double[] row = new double[2];
            for (int dz = 0; dz <= 1; dz++) {
                double a = gradient3(latticeHash(seed, x0, y0 + dy, z0 + dz), fx, fy - dy, fz - dz);
                double b = gradient3(latticeHash(seed, x0 + 1, y0 + dy, z0 + dz), fx - 1.0, fy - dy, fz - dz);
                row[dz] = lerp(u, a, b);
            }
            plane[dy] = lerp(w, row[0], row[1]);
        }
        return lerp(v, plane[0], plane[1]);
    }

    /**
     * Deterministic hash of one lattice corner. Both noise functions use it, so the same seed and
     * corner always give the same gradient.
     */
    private static long latticeHash(long seed, int x, int y, int z) {
        return mix(seed ^ ((long) x * 0x9e3779b97f4a7c15L) ^ ((long) y * 0xd6e8feb86659fd93L)
                ^ ((long) z * 0xc2b2ae3d27d4eb4fL));
    }

    /**
     * Picks one of eight gradient directions from the low three bits. The 0.70710678118 factor
     * scales the diagonal cases.
     */
    private static double gradient2(long hash, double x, double z) {
        double d = switch ((int) (hash & 7L)) {
            case 0 -> x + z;
            case 1 -> x - z;
            case 2 -> -x + z;
            case 3 -> -x - z;
            case 4 -> x;
            case 5 -> -x;
            case 6 -> z;
            default -> -z;
        };
        return d * 0.70710678118;
    }

    private static double gradient3(long hash, double x, double y, double z) {
        // Sixteen cases map onto twelve distinct directions; cases 12..15 repeat four earlier
        // entries so four hash bits can be used directly.
        double d = switch ((int) (hash & 15L)) {
            case 0 -> x + y;
            case 1 -> -x + y;
            case 2 -> x - y;
            case 3 -> -x - y;
            case 4 -> x + z;
            case 5 -> -x + z;
            case 6 -> x - z;
            case 7 -> -x - z;
            case 8 -> y + z;
            case 9 -> -y + z;
            case 10 -> y - z;
            case 11 -> -y - z;
            case 12 -> x + y;
            case 13 -> -x + y;
            case 14 -> -y + z;
            default -> -y - z;
        };
        return d * 0.70710678118;
    }

    /**
     * Quintic curve with value and slope 0 at 0 and 1 at 1, so blended cells join without creases.
     */
    private static double fade(double value) {
        return value * value * value * (value * (value * 6.0 - 15.0) + 10.0);
    }

    private static double lerp(double amount, double first, double second) {
        return first + amount * (second - first);
    }

    /**
     * Stripes fall every 9 blocks from the floor. Java's % gives 0 for negative multiples too, so
     * y 45, 54, 63, 72, 81, 90 and 99 all take the accent.
     */
    private static BlockState roomWall(RoomDescriptor room, int x, int y, int z) {
        if ((y - ROOM_FLOOR_Y) % 9 == 0) {
            return room.theme().wallAccent();
        }
        if (Math.floorMod(x + z + y, 19) == 0) {
            return Blocks.f_152593_.m_49966_();
        }
        return room.theme().wallBlock();
    }

    /**
     * Lights form five-block plus shapes every 16 blocks, counted from the room centre. At the
     * centre itself they cover (cx, cz), (cx±1, cz) and (cx, cz±1).
     */
    private static BlockState roomCeiling(RoomDescriptor room, int x, int z) {
        int dx = Math.abs(x - room.centerX());
        int dz = Math.abs(z - room.centerZ());
        if ((dx % 16 == 0 && dz % 16 <= 1) || (dz % 16 == 0 && dx % 16 <= 1)) {
            return room.theme().lightBlock();
        }
        return room.theme().ceilingBlock();
    }

    /**
     * A wall column becomes a gate when it lies in a road lane (local 5..9 across the wall). The
     * maze edge from the chunk just outside the room into the room must also be open, so maze
     * roads that reach the wall find an opening. The west and east faces are tested before north
     * and south at corners.
     */
    private static boolean isRoomGate(long seed, RoomDescriptor room, int x, int z) {
        int chunkX = Math.floorDiv(x, 16);
        int chunkZ = Math.floorDiv(z, 16);
        boolean laneX = Math.abs(Math.floorMod(x, 16) - ROAD_CENTER) <= ROAD_HALF_WIDTH;
        boolean laneZ = Math.abs(Math.floorMod(z, 16) - ROAD_CENTER) <= ROAD_HALF_WIDTH;
        if (x - room.minimumX() < ROOM_WALL_THICKNESS && laneZ) {
            return edgeOpen(seed, room.minimumChunkX() - 1, chunkZ, Direction.EAST);
        }
        if (room.maximumX() - x < ROOM_WALL_THICKNESS && laneZ) {
            return edgeOpen(seed, room.maximumChunkX() + 1, chunkZ, Direction.WEST);
        }
        if (z - room.minimumZ() < ROOM_WALL_THICKNESS && laneX) {
            return edgeOpen(seed, chunkX, room.minimumChunkZ() - 1, Direction.SOUTH);
        }
        if (room.maximumZ() - z < ROOM_WALL_THICKNESS && laneX) {
            return edgeOpen(seed, chunkX, room.maximumChunkZ() + 1, Direction.NORTH);
        }
        return false;
    }

    private static boolean isVillagePath(RoomDescriptor room, int x, int z) {
        return villageLayout(room).isPath(x, z);
    }

    /**
     * Scenery for this chunk is seeded by the room hash and chunk position. About 76 percent of
     * chunks get one or two features. Roots land at local 5..10 on both axes.
     */
    private static void placeRoomScene(ServerLevel level, LevelChunk chunk, RoomDescriptor room) {
        long hash = mix(room.hash() ^ ((long) chunk.m_7697_().f_45578_ * -7723592293110705685L)
                ^ ((long) chunk.m_7697_().f_45579_ * 3935559000370003845L));
        if (Math.floorMod(hash, 100L) >= 76L) {
            return;
        }
        int count = 1 + (int) Math.floorMod(hash >>> 4, 2L);
        for (int index = 0; index < count; index++) {
            long featureHash = mix(hash ^ ((long) index * 0x9e3779b97f4a7c15L));
            int rootX = chunk.m_7697_().m_45604_() + 5 + (int) Math.floorMod(featureHash >>> 8, 6L);
            int rootZ = chunk.m_7697_().m_45605_() + 5 + (int) Math.floorMod(featureHash >>> 18, 6L);
            // Roots within 8 blocks of a wall are skipped.
            if (rootX - room.minimumX() < 8 || room.maximumX() - rootX < 8
                    || rootZ - room.minimumZ() < 8 || room.maximumZ() - rootZ < 8) {
                continue;
            }
            if (room.village() && villageLayout(room).isTerraced(rootX, rootZ, 16)) {
                continue;
            }
            int rootY = terrainHeight(room, rootX, rootZ);
            // Skips a root whose block at the computed surface height tests true for m_60795_.
            if (level.m_8055_(new BlockPos(rootX, rootY, rootZ)).m_60795_()) {
                continue;
            }
            // The feature's RandomSource is seeded from its hash, so a given chunk always grows
            // the same shapes.
            RandomSource random = RandomSource.m_216335_(featureHash);
            switch (room.theme()) {
                case ROTTING_MARSH -> placeRotwoodIsland(level, room, rootX, rootZ, random);
                case CARRION_GROVE -> placeCarrionMushroom(level, room, rootX, rootZ, random);
                case FLESH_DUNES -> placeFleshRibs(level, room, rootX, rootZ, random);
                case MARROW_TUNDRA -> placeMarrowCrystalTree(level, room, rootX, rootZ, random);
            }
        }
    }

    /**
     * Grows a trunk 8 to 11 tall that shifts one block sideways in its upper half. It then adds
     * either a leaf crown or, one time in five, bare branches.
     */
    private static void placeRotwoodIsland(ServerLevel level, RoomDescriptor room, int x, int z, RandomSource random) {
        int baseY = terrainHeight(room, x, z);
        int height = 8 + random.m_188503_(4);
        int bendX = random.m_188499_() ? 1 : -1;
        boolean deadSnag = random.m_188503_(5) == 0;
        for (int y = 1; y <= height; y++) {
            int trunkX = y > height / 2 ? x + bendX : x;
            setBlock(level, new BlockPos(trunkX, baseY + y, z), MaggotBlocks.ROTWOOD_LOG.get().m_49966_());
        }
        int crownX = x + bendX;
        if (!deadSnag) {
            for (int dx = -4; dx <= 4; dx++) {
                for (int dz = -4; dz <= 4; dz++) {
                    for (int dy = -1; dy <= 2; dy++) {
                        // The crown is a flattened ellipsoid: it reaches radius 4 at the top layer
                        // but only about 2 two layers up, since dy counts three times over.
                        if (dx * dx + dz * dz + dy * dy * 3 > 19) {
                            continue;
                        }
                        placeAirOnly(level, new BlockPos(crownX + dx, baseY + height + dy, z + dz),
                                persistentLeaves(MaggotBlocks.ROTWOOD_LEAVES.get()));
                    }
                }
            }
        } else {
            // Bare snag branches reach 2 to 4 blocks in each horizontal direction, two blocks
            // below the trunk top.
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                int reach = 2 + random.m_188503_(3);
                for (int step = 1; step <= reach; step++) {
                    placeAirOnly(level, new BlockPos(crownX, baseY + height - 2, z).m_5484_(direction, step),
                            MaggotBlocks.ROTWOOD_LOG.get().m_49966_());
                }
            }
        }
        scatterPlants(level, room, x, z, MaggotBlocks.BOG_TENDRILS.get().m_49966_(), random);
    }

    /**
     * Builds a stem 9 to 13 tall topped by a 9 by 9 cap. On the outermost ring, every cell with
     * even dx + dz is dropped, which notches the rim.
     */
    private static void placeCarrionMushroom(ServerLevel level, RoomDescriptor room, int x, int z, RandomSource random) {
        int baseY = terrainHeight(room, x, z);
        int height = 9 + random.m_188503_(5);
        for (int y = 1; y <= height; y++) {
            setBlock(level, new BlockPos(x, baseY + y, z), MaggotBlocks.CARRION_STEM.get().m_49966_());
        }
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                int distance = Math.max(Math.abs(dx), Math.abs(dz));
                if (distance > 4 || (distance == 4 && ((dx + dz) & 1) == 0)) {
                    continue;
                }
                placeAirOnly(level, new BlockPos(x + dx, baseY + height, z + dz),
                        persistentLeaves(MaggotBlocks.CARRION_CANOPY.get()));
                // Under the cap, within 2 of the stem, cells where dx + dz is a multiple of 3 get
                // a second block one layer down.
                if (distance <= 2 && (dx + dz) % 3 == 0) {
                    placeAirOnly(level, new BlockPos(x + dx, baseY + height - 1, z + dz),
                            Blocks.f_50701_.m_49966_());
                }
            }
        }
        scatterPlants(level, room, x, z, MaggotBlocks.BLOODCAP.get().m_49966_(), random);
    }

    /**
     * Places 5 to 9 pairs of ribs, 2 blocks apart along a random axis. Each side rises 6 to 10
     * blocks, starting spread blocks out and closing toward the spine near the top. For example,
     * height 8 and spread 4 give offsets 4,4,4,4,3,2,1,0.
     */
    private static void placeFleshRibs(ServerLevel level, RoomDescriptor room, int x, int z, RandomSource random) {
        int baseY = terrainHeight(room, x, z);
        boolean alongX = random.m_188499_();
        int ribs = 2 + random.m_188503_(3);
        for (int ribIndex = -ribs; ribIndex <= ribs; ribIndex++) {
            int rib = ribIndex * 2;
            int baseX = x + (alongX ? rib : 0);
            int baseZ = z + (alongX ? 0 : rib);
            for (int side : new int[]{-1, 1}) {
                int height = 6 + random.m_188503_(5);
                int spread = 3 + random.m_188503_(3);
                for (int y = 1; y <= height; y++) {
                    int inward = Math.max(0, y - (height - spread));
                    int offset = Math.max(0, spread - inward);
                    int px = baseX + (alongX ? 0 : side * offset);
                    int pz = baseZ + (alongX ? side * offset : 0);
                    setBlock(level, new BlockPos(px, baseY + y, pz), MaggotBlocks.BONE_PILLAR.get().m_49966_());
                }
            }
        }
        scatterPlants(level, room, x, z, MaggotBlocks.SINEW_CACTUS.get().m_49966_(), random);
    }

    /**
     * Every even height from 4 up gets four leaf arms of length 2 + y % 3. For example, y 4, 6, 8
     * and 10 get arms of 3, 2, 4 and 3. One block is placed just above the trunk.
     */
    private static void placeMarrowCrystalTree(ServerLevel level, RoomDescriptor room, int x, int z, RandomSource random) {
        int baseY = terrainHeight(room, x, z);
        int height = 8 + random.m_188503_(4);
        for (int y = 1; y <= height; y++) {
            setBlock(level, new BlockPos(x, baseY + y, z), MaggotBlocks.MARROW_LOG.get().m_49966_());
            if (y >= 4 && (y & 1) == 0) {
                int reach = 2 + y % 3;
                for (Direction direction : Direction.Plane.HORIZONTAL) {
                    for (int step = 1; step <= reach; step++) {
                        placeAirOnly(level, new BlockPos(x, baseY + y, z).m_5484_(direction, step),
                                persistentLeaves(MaggotBlocks.FROSTED_LEAVES.get()));
                    }
                }
            }
        }
        placeAirOnly(level, new BlockPos(x, baseY + height + 1, z), Blocks.f_152492_.m_49966_());
        scatterPlants(level, room, x, z, MaggotBlocks.FROST_BLOOM.get().m_49966_(), random);
    }

    /**
     * Makes seven tries within 5 blocks of the feature. Each places a plant one above the computed
     * surface, but only when the block beneath passes the m_60838_ check and the target spot
     * passes placeAirOnly.
     */
    private static void scatterPlants(ServerLevel level, RoomDescriptor room, int centerX, int centerZ,
                                      BlockState plant, RandomSource random) {
        for (int index = 0; index < 7; index++) {
            int x = centerX + random.m_188503_(11) - 5;
            int z = centerZ + random.m_188503_(11) - 5;
            int y = terrainHeight(room, x, z) + 1;
            BlockPos position = new BlockPos(x, y, z);
            if (level.m_8055_(position.m_7495_()).m_60838_(level, position.m_7495_())) {
                placeAirOnly(level, position, plant);
            }
        }
    }

    /**
     * Every chunk of a village room places every piece of the layout, limited to a box covering
     * this chunk from y 43 to 107. A template crossing several chunks is filled in as each of them
     * is built.
     */
    private static void placeVillageTemplates(ServerLevel level, LevelChunk chunk, RoomDescriptor room) {
        BoundingBox clip = new BoundingBox(
                chunk.m_7697_().m_45604_(), ROOM_GROUND_MIN_Y, chunk.m_7697_().m_45605_(),
                chunk.m_7697_().m_45608_(), ROOM_CEILING_Y - 1, chunk.m_7697_().m_45609_());
        for (VillagePlacement placement : villageLayout(room).pieces()) {
            placeVillagePiece(level, room, clip, placement.piece(), placement.x(), placement.z(), placement.rotation());
        }
    }

    /**
     * Loads the theme's template, rotates it, and places it with its footprint centred on (pieceX,
     * pieceZ), one block above that point's terrain.
     */
    private static void placeVillagePiece(ServerLevel level, RoomDescriptor room, BoundingBox clip,
                                          String piece, int pieceX, int pieceZ, Rotation rotation) {
        String folder = VILLAGE_FOLDERS[room.theme().ordinal()];
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("lansavik", "villages/" + folder + "/" + piece);
        StructureTemplate template = level.m_215082_().m_230359_(id);
        Vec3i size = template.m_163808_(rotation);
        // The shift offsets rotation around the template's first corner. For example, with a
        // rotated width of 11 and CLOCKWISE_90, the origin moves to pieceX + 5 and the piece spans
        // pieceX - 5..pieceX + 5.
        int shiftX = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.CLOCKWISE_180 ? size.m_123341_() - 1 : 0;
        int shiftZ = rotation == Rotation.CLOCKWISE_180 || rotation == Rotation.COUNTERCLOCKWISE_90 ? size.m_123343_() - 1 : 0;
        BlockPos origin = new BlockPos(
                pieceX - size.m_123341_() / 2 + shiftX,
                terrainHeight(room, pieceX, pieceZ) + 1,
                pieceZ - size.m_123343_() / 2 + shiftZ);
        // The seed depends only on the room, template and position. Repeated clipped placements in
        // different chunks therefore use the same random choices and produce matching halves.
        long pieceHash = mix(room.hash() ^ id.hashCode()
                ^ ((long) pieceX * 31L) ^ ((long) pieceZ * 17L));
        RandomSource random = RandomSource.m_216335_(pieceHash);
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74377_(Mirror.NONE)
                .m_74379_(rotation)
                .m_74392_(false)
                .m_74405_(true)
                .m_163782_(false)
                .m_74402_(true)
                .m_74381_(clip)
                .m_230324_(random)
                .m_74383_(BlockIgnoreProcessor.f_74046_)
                .m_74383_(JigsawReplacementProcessor.f_74122_);
        template.m_230328_(level, origin, origin, settings, random, UPDATE_FLAGS);
    }

    /**
     * Builds the layout on first use and caches it by room hash.
     */
    private static VillageLayout villageLayout(RoomDescriptor room) {
        return VILLAGE_LAYOUTS.computeIfAbsent(room.hash(), ignored -> createVillageLayout(room));
    }

    /**
     * Each layout has one plaza, 4 to 7 branch houses and two end houses, so this is 7 to 10.
     * There is one road plus one per branch, so 5 to 8 roads.
     */
    static int villagePieceCount(RoomDescriptor room) {
        return villageLayout(room).pieces().size();
    }

    static int villageRoadCount(RoomDescriptor room) {
        return villageLayout(room).roads().size();
    }

    /**
     * Derives the whole village plan from the room hash: a main street along X or Z through the
     * centre, a plaza piece at the centre, side roads to houses, and a house past each street end.
     */
    private static VillageLayout createVillageLayout(RoomDescriptor room) {
        long hash = mix(room.hash() ^ 0x3c79ac492ba7b653L);
        boolean alongX = (hash & 1L) == 0L;
        int centerX = room.centerX();
        int centerZ = room.centerZ();
        // Each half of the street is 38 to 52 blocks long.
        int negativeLength = 38 + (int) Math.floorMod(hash >>> 6, 15L);
        int positiveLength = 38 + (int) Math.floorMod(hash >>> 12, 15L);
        List<VillageRoad> roads = new ArrayList<>();
        List<VillagePlacement> pieces = new ArrayList<>();
        if (alongX) {
            roads.add(new VillageRoad(centerX - negativeLength, centerZ, centerX + positiveLength, centerZ));
        } else {
            roads.add(new VillageRoad(centerX, centerZ - negativeLength, centerX, centerZ + positiveLength));
        }
        // The plaza must stay first in the list, because VillageLayout.isPath reads pieces.get(0)
        // as the plaza.
        pieces.add(new VillagePlacement("town_centers/" + ((hash & 2L) == 0L ? "bell_plaza" : "market_plaza"),
                centerX, centerZ, Rotation.NONE));

        List<String> houses = new ArrayList<>(List.of(VILLAGE_HOUSES[room.theme().ordinal()]));
        // Rotating the theme's list varies which houses appear first.
        Collections.rotate(houses, Math.floorMod(hash >>> 20, houses.size()));
        // Side roads branch off the main street, each ending at a house facing the road.
        int branches = 4 + (int) Math.floorMod(hash >>> 28, 4L);
        for (int index = 0; index < branches; index++) {
            long branchHash = mix(hash ^ ((long) index * 0xd6e8feb86659fd93L));
            // Branches are spaced evenly along the street. For example, with 4 branches and halves
            // of 40 and 50, the first is at 90 * 0.2 = 18 blocks from the negative end, that is
            // centre - 22.
            double fraction = (index + 1.0) / (branches + 1.0);
            int side = ((branchHash >>> 7) & 1L) == 0L ? -1 : 1;
            int branchLength = 20 + (int) Math.floorMod(branchHash >>> 12, 13L);
            int plotX;
            int plotZ;
            Direction doorFacing;
            if (alongX) {
                int roadX = centerX - negativeLength + (int) Math.round((negativeLength + positiveLength) * fraction);
                int roadZ = centerZ;
                plotX = roadX;
                // The branch road runs 20 to 32 blocks sideways, and the house sits 7 further. Its
                // door faces back toward the street: a plot on the +Z side faces NORTH.
                plotZ = centerZ + side * branchLength;
                roads.add(new VillageRoad(roadX, roadZ, plotX, plotZ));
                doorFacing = side > 0 ? Direction.NORTH : Direction.SOUTH;
                plotZ += side * 7;
            } else {
                int roadX = centerX;
                int roadZ = centerZ - negativeLength + (int) Math.round((negativeLength + positiveLength) * fraction);
                plotX = centerX + side * branchLength;
                plotZ = roadZ;
                roads.add(new VillageRoad(roadX, roadZ, plotX, plotZ));
                doorFacing = side > 0 ? Direction.WEST : Direction.EAST;
                plotX += side * 7;
            }
            // Only the house position is clamped to stay 18 blocks inside the walls. The branch
            // road is not adjusted.
            plotX = Math.max(room.minimumX() + 18, Math.min(room.maximumX() - 18, plotX));
            plotZ = Math.max(room.minimumZ() + 18, Math.min(room.maximumZ() - 18, plotZ));
            // House names cycle through the eight-name row. With 7 branches, the second end house
            // reuses index 8 % 8 = 0.
            pieces.add(new VillagePlacement("houses/" + houses.get(index % houses.size()),
                    plotX, plotZ, rotationForFacing(doorFacing)));
        }
        Direction negativeDoor = alongX ? Direction.EAST : Direction.SOUTH;
        Direction positiveDoor = alongX ? Direction.WEST : Direction.NORTH;
        // End houses stand 6 blocks past each street end, with doors facing the centre.
        int negativeX = alongX ? centerX - negativeLength - 6 : centerX;
        int negativeZ = alongX ? centerZ : centerZ - negativeLength - 6;
        int positiveX = alongX ? centerX + positiveLength + 6 : centerX;
        int positiveZ = alongX ? centerZ : centerZ + positiveLength + 6;
        pieces.add(new VillagePlacement("houses/" + houses.get(branches % houses.size()),
                negativeX, negativeZ, rotationForFacing(negativeDoor)));
        pieces.add(new VillagePlacement("houses/" + houses.get((branches + 1) % houses.size()),
                positiveX, positiveZ, rotationForFacing(positiveDoor)));
        return new VillageLayout(List.copyOf(roads), List.copyOf(pieces));
    }

    /**
     * NORTH maps to no rotation. Each other facing turns the template so its unrotated north side
     * faces that direction.
     */
    private static Rotation rotationForFacing(Direction direction) {
        return switch (direction) {
            case EAST -> Rotation.CLOCKWISE_90;
            case SOUTH -> Rotation.CLOCKWISE_180;
            case WEST -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
    }

    /**
     * Counts villagers tagged with this room's id within 20 blocks of the centre. When fewer than
     * three are found, it spawns three more around the centre, each with the theme's profession.
     */
    private static void ensureVillageResidents(ServerLevel level, RoomDescriptor room) {
        String roomId = Long.toUnsignedString(room.hash());
        boolean alreadyPresent = level.m_6443_(Villager.class,
                        new AABB(room.centerX() - 20.0, VILLAGE_SURFACE_Y, room.centerZ() - 20.0,
                                room.centerX() + 20.0, VILLAGE_SURFACE_Y + 12.0, room.centerZ() + 20.0),
                        resident -> roomId.equals(resident.getPersistentData().m_128461_(VILLAGER_ROOM_TAG))).size() >= 3;
        if (alreadyPresent) {
            return;
        }
        VillagerProfession profession = switch (room.theme()) {
            case ROTTING_MARSH -> MaggotVillagers.MIRE_CHIRURGEON.get();
            case CARRION_GROVE -> MaggotVillagers.SPORE_CURATOR.get();
            case FLESH_DUNES -> MaggotVillagers.SINEW_TANNER.get();
            case MARROW_TUNDRA -> MaggotVillagers.MARROW_OSSUARY_KEEPER.get();
        };
        int[][] offsets = {{-4, 3}, {4, 3}, {0, -5}};
        for (int index = 0; index < offsets.length; index++) {
            Villager villager = EntityType.f_20492_.m_20615_(level);
            if (villager == null) {
                continue;
            }
            int x = room.centerX() + offsets[index][0];
            int z = room.centerZ() + offsets[index][1];
            int y = terrainHeight(room, x, z) + 1;
            villager.m_7678_(x + 0.5, y, z + 0.5, index * 120.0F, 0.0F);
            // The first resident receives m_35561_(3) and the others m_35561_(2) along with the
            // profession.
            villager.m_34375_(villager.m_7141_().m_35565_(profession)
                    .m_35561_(index == 0 ? 3 : 2));
            villager.m_21530_();
            // The room id tag is what the presence check above matches on.
            villager.getPersistentData().m_128359_(VILLAGER_ROOM_TAG, roomId);
            level.m_7967_(villager);
        }
    }

    /**
     * For each player passing the m_5833_ filter who stands inside a room, tops up tagged monsters
     * within a 56 by 24 by 56 box. At most 2 spawn attempts are made per call.
     */
    private static void tickRoomMonsters(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_()) {
                continue;
            }
            RoomDescriptor room = roomAtChunk(level.m_7328_(),
                    Math.floorDiv(player.m_20183_().m_123341_(), 16),
                    Math.floorDiv(player.m_20183_().m_123343_(), 16));
            if (room == null) {
                continue;
            }
            int nearby = level.m_6443_(Mob.class,
                    player.m_20191_().m_82377_(56.0, 24.0, 56.0),
                    mob -> mob.getPersistentData().m_128471_(ROOM_MONSTER_TAG)).size();
            // For example, 11 nearby gives 1 attempt. When 12 or more are nearby the count is zero
            // or negative and nothing spawns.
            int attempts = Math.min(2, ROOM_MONSTER_CAP - nearby);
            for (int index = 0; index < attempts; index++) {
                trySpawnRoomMonster(level, player, room);
            }
        }
    }

    /**
     * Samples up to 12 spots on a ring 22 to 46 blocks around the player and spawns at most one
     * themed mob. Any spot that fails a check is skipped and the next one tried.
     */
    private static void trySpawnRoomMonster(ServerLevel level, ServerPlayer player, RoomDescriptor room) {
        RandomSource random = level.f_46441_;
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = random.m_188500_() * Math.PI * 2.0;
            double distance = 22.0 + random.m_188500_() * 24.0;
            int x = (int) Math.floor(player.m_20185_() + Math.cos(angle) * distance);
            int z = (int) Math.floor(player.m_20189_() + Math.sin(angle) * distance);
            // Spots within 10 blocks of a wall or 12 of village terrain are rejected.
            if (x <= room.minimumX() + 10 || x >= room.maximumX() - 10
                    || z <= room.minimumZ() + 10 || z >= room.maximumZ() - 10) {
                continue;
            }
            if (room.village() && villageLayout(room).isTerraced(x, z, 12)) {
                continue;
            }
            BlockPos position = findRoomSpawnPosition(level, room, x, z, random);
            // Rejects spots that fail m_46805_ or lie within 18 blocks of the player (324 is 18
            // squared, including height).
            if (position == null || !level.m_46805_(position)
                    || position.m_123331_(player.m_20183_()) < 324.0) {
                continue;
            }
            EntityType<? extends Mob> type = room.theme().chooseMonster(random);
            Mob mob = type.m_20615_(level);
            if (mob == null) {
                continue;
            }
            mob.m_7678_(position.m_123341_() + 0.5, position.m_123342_(), position.m_123343_() + 0.5,
                    random.m_188501_() * 360.0F, 0.0F);
            // A mob that fails either placement check is discarded before it is added.
            if (!level.m_45786_(mob) || !mob.m_6914_(level)) {
                mob.m_146870_();
                continue;
            }
            mob.m_6518_(level, level.m_6436_(position),
                    MobSpawnType.NATURAL, null, null);
            // The tag is set before adding, so tickRoomMonsters counts the mob from its first
            // tick. If the add fails, sampling continues.
            mob.getPersistentData().m_128379_(ROOM_MONSTER_TAG, true);
            if (level.m_7967_(mob)) {
                return;
            }
        }
    }

    /**
     * Finds a standing spot in a column. About one time in three it first scans cave heights from
     * a random start. Otherwise it tries just above the computed surface and then up to 12 blocks
     * below.
     */
    private static BlockPos findRoomSpawnPosition(ServerLevel level, RoomDescriptor room,
                                                  int x, int z, RandomSource random) {
        int surfaceY = terrainHeight(room, x, z);
        // Sometimes try a cave floor first, scanning upwards from a random height.
        if (random.m_188501_() < 0.34F) {
            // The scan wraps modulo the span of cave heights. For example, with surface 64: span
            // 19, start 45..62, each y in 45..63, and 21 steps cover every height.
            int start = ROOM_GROUND_MIN_Y + 2 + random.m_188503_(Math.max(1, surfaceY - ROOM_GROUND_MIN_Y - 3));
            for (int step = 0; step < surfaceY - ROOM_GROUND_MIN_Y; step++) {
                int y = ROOM_GROUND_MIN_Y + 2 + Math.floorMod(start - (ROOM_GROUND_MIN_Y + 2) + step,
                        Math.max(1, surfaceY - ROOM_GROUND_MIN_Y - 2));
                BlockPos position = new BlockPos(x, y, z);
                if (isSpawnFloor(level, position)) {
                    return position;
                }
            }
        }
        BlockPos surface = new BlockPos(x, surfaceY + 1, z);
        if (isSpawnFloor(level, surface)) {
            return surface;
        }
        for (int down = 1; down <= 12; down++) {
            BlockPos position = surface.m_6625_(down);
            if (isSpawnFloor(level, position)) {
                return position;
            }
        }
        return null;
    }

    /**
     * A spot needs its feet and head blocks to pass m_60795_ and the block below to pass m_60838_.
     */
    private static boolean isSpawnFloor(ServerLevel level, BlockPos feet) {
        return level.m_8055_(feet).m_60795_()
                && level.m_8055_(feet.m_7494_()).m_60795_()
                && level.m_8055_(feet.m_7495_()).m_60838_(level, feet.m_7495_());
    }

    /**
     * Derives the arena centre from two chained hashes. The chunk X magnitude is 104..152 and Z is
     * 48..112, with independent signs from bit 8. The centre is the middle block of that chunk at
     * the floor height, which keeps the arena well away from the origin.
     */
    public static BlockPos arenaCenter(long seed) {
        long first = mix(seed ^ 0x243f6a8885a308d3L);
        long second = mix(first ^ 0x13198a2e03707344L);
        int chunkX = 104 + (int) Math.floorMod(first, 49L);
        int chunkZ = 48 + (int) Math.floorMod(second, 65L);
        if ((first & 0x100L) != 0L) {
            chunkX = -chunkX;
        }
        if ((second & 0x100L) != 0L) {
            chunkZ = -chunkZ;
        }
        return new BlockPos(chunkX * 16 + 8, ARENA_FLOOR_Y, chunkZ * 16 + 8);
    }

    /**
     * Inclusive overlap test between the chunk's block range and the arena box, which spans centre
     * - 75..centre + 74 in X and centre - 150..centre + 149 in Z.
     */
    static boolean intersectsArena(ChunkPos chunk, BlockPos center) {
        int minimumX = center.m_123341_() - ARENA_WIDTH / 2;
        int maximumX = minimumX + ARENA_WIDTH - 1;
        int minimumZ = center.m_123343_() - ARENA_LENGTH / 2;
        int maximumZ = minimumZ + ARENA_LENGTH - 1;
        return chunk.m_45608_() >= minimumX && chunk.m_45604_() <= maximumX
                && chunk.m_45609_() >= minimumZ && chunk.m_45605_() <= maximumZ;
    }

    /**
     * Builds this chunk's part of the arena. Each column gets floor, base, and clearance up to 71.
     * Perimeter columns add walls to y 87, except at the four gates. Towers and the dais are
     * written after the walls and overwrite them, and flora comes last.
     */
    private static void buildArenaChunk(ServerLevel level, LevelChunk chunk, BlockPos center) {
        int minimumX = center.m_123341_() - ARENA_WIDTH / 2;
        int maximumX = minimumX + ARENA_WIDTH - 1;
        int minimumZ = center.m_123343_() - ARENA_LENGTH / 2;
        int maximumZ = minimumZ + ARENA_LENGTH - 1;
        int fromX = Math.max(minimumX, chunk.m_7697_().m_45604_());
        int toX = Math.min(maximumX, chunk.m_7697_().m_45608_());
        int fromZ = Math.max(minimumZ, chunk.m_7697_().m_45605_());
        int toZ = Math.min(maximumZ, chunk.m_7697_().m_45609_());
        int gateX = nearestRoadLane(center.m_123341_());
        int gateZ = nearestRoadLane(center.m_123343_());

        for (int x = fromX; x <= toX; x++) {
            for (int z = fromZ; z <= toZ; z++) {
                int edgeX = Math.min(x - minimumX, maximumX - x);
                int edgeZ = Math.min(z - minimumZ, maximumZ - z);
                boolean boundary = edgeX <= 1 || edgeZ <= 1;
                // Gates use the same lanes as isArenaApproach, so each approach strip ends at an
                // opening. North and south gates sit on gateX, east and west on gateZ.
                boolean gate = (edgeZ <= 1 && Math.abs(x - gateX) <= ROAD_HALF_WIDTH)
                        || (edgeX <= 1 && Math.abs(z - gateZ) <= ROAD_HALF_WIDTH);
                // Floor lights form a 12-block grid measured from the arena's minimum corner.
                boolean litGrid = Math.floorMod(x - minimumX, 12) == 0
                        && Math.floorMod(z - minimumZ, 12) == 0;
                BlockState floor = litGrid
                        ? Blocks.f_50386_.m_49966_()
                        : arenaSurface(level.m_7328_(), x, z);
                setBlock(level, new BlockPos(x, ARENA_FLOOR_Y, z), floor);
                setBlock(level, new BlockPos(x, ARENA_FLOOR_Y - 1, z), Blocks.f_220863_.m_49966_());
                for (int y = ARENA_FLOOR_Y + 1; y <= ARENA_FLOOR_Y + 8; y++) {
                    setBlock(level, new BlockPos(x, y, z), Blocks.f_50016_.m_49966_());
                }
                if (boundary && !gate) {
                    for (int y = ARENA_FLOOR_Y + 1; y <= ARENA_FLOOR_Y + 24; y++) {
                        setBlock(level, new BlockPos(x, y, z),
                                (y % 5 == 0 ? Blocks.f_152593_ : Blocks.f_50735_).m_49966_());
                    }
                }
                buildArenaTowerColumn(level, x, z, minimumX, maximumX, minimumZ, maximumZ);
                buildArenaDaisColumn(level, x, z, center);
            }
        }
        placeArenaFlora(level, chunk, center);
    }

    /**
     * Noise chooses between two patch blocks. The space between the thresholds is filled with
     * diagonal stripes where (x + z) mod 11 is 0. placeArenaFlora only plants on the block used
     * above 0.29.
     */
    private static BlockState arenaSurface(long seed, int x, int z) {
        double patch = octavePerlin2(seed ^ 0xe7037ed1a0b428dbL, x * 0.045, z * 0.045, 3);
        if (patch > 0.29) {
            return Blocks.f_50690_.m_49966_();
        }
        if (patch < -0.34) {
            return Blocks.f_152507_.m_49966_();
        }
        return Math.floorMod(x + z, 11) == 0
                ? Blocks.f_152509_.m_49966_()
                : Blocks.f_152559_.m_49966_();
    }

    /**
     * About 54 percent of arena chunks pick one spot at local 4..11. One in four of those also
     * gets a small tree. Then up to ten plants are placed within 6 blocks, all seeded from the
     * chunk hash.
     */
    private static void placeArenaFlora(ServerLevel level, LevelChunk chunk, BlockPos center) {
        long hash = mix(level.m_7328_() ^ 0xa8e9a2d5a9c4e8b1L
                ^ ((long) chunk.m_7697_().f_45578_ * 0x9e3779b97f4a7c15L)
                ^ ((long) chunk.m_7697_().f_45579_ * 0xc2b2ae3d27d4eb4fL));
        if (Math.floorMod(hash, 100L) >= 54L) {
            return;
        }
        int x = chunk.m_7697_().m_45604_() + 4 + (int) Math.floorMod(hash >>> 8, 8L);
        int z = chunk.m_7697_().m_45605_() + 4 + (int) Math.floorMod(hash >>> 18, 8L);
        int minimumX = center.m_123341_() - ARENA_WIDTH / 2;
        int maximumX = minimumX + ARENA_WIDTH - 1;
        int minimumZ = center.m_123343_() - ARENA_LENGTH / 2;
        int maximumZ = minimumZ + ARENA_LENGTH - 1;
        // Keep clear of the walls and the central dais.
        if (x <= minimumX + 12 || x >= maximumX - 12
                || z <= minimumZ + 12 || z >= maximumZ - 12
                || Math.abs(x - center.m_123341_()) < 24 && Math.abs(z - center.m_123343_()) < 24) {
            // The spot must be more than 12 blocks from every wall and outside the 47 by 47 square
            // around the dais.
            return;
        }
        RandomSource random = RandomSource.m_216335_(hash);
        if ((hash & 3L) == 0L) {
            int height = 4 + random.m_188503_(4);
            for (int y = 1; y <= height; y++) {
                placeAirOnly(level, new BlockPos(x, ARENA_FLOOR_Y + y, z),
                        (y & 1) == 0 ? Blocks.f_152501_.m_49966_() : Blocks.f_50686_.m_49966_());
            }
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                for (int reach = 1; reach <= 3; reach++) {
                    placeAirOnly(level, new BlockPos(x, ARENA_FLOOR_Y + height, z).m_5484_(direction, reach),
                            persistentLeaves(MaggotBlocks.FROSTED_LEAVES.get()));
                }
            }
            placeAirOnly(level, new BlockPos(x, ARENA_FLOOR_Y + height + 1, z), Blocks.f_152492_.m_49966_());
        }
        BlockState[] plants = {
                MaggotBlocks.FROST_BLOOM.get().m_49966_(),
                MaggotBlocks.BOG_TENDRILS.get().m_49966_(),
                Blocks.f_50693_.m_49966_(),
                Blocks.f_50691_.m_49966_()
        };
        for (int index = 0; index < 10; index++) {
            int plantX = x + random.m_188503_(13) - 6;
            int plantZ = z + random.m_188503_(13) - 6;
            BlockPos plantPos = new BlockPos(plantX, ARENA_FLOOR_Y + 1, plantZ);
            if (level.m_8055_(plantPos.m_7495_()).m_60713_(Blocks.f_50690_)) {
                placeAirOnly(level, plantPos, plants[random.m_188503_(plants.length)]);
            }
        }
    }

    /**
     * Builds the tower at the nearest arena corner as the corner column plus the band 4 to 6
     * blocks out. Columns 1 to 3 out are skipped, leaving the hollow. Only the quarter inside the
     * arena is written, since callers pass columns clipped to it.
     */
    private static void buildArenaTowerColumn(ServerLevel level, int x, int z,
            int minimumX, int maximumX, int minimumZ, int maximumZ) {
        int nearestCornerX = Math.abs(x - minimumX) < Math.abs(x - maximumX) ? minimumX : maximumX;
        int nearestCornerZ = Math.abs(z - minimumZ) < Math.abs(z - maximumZ) ? minimumZ : maximumZ;
        int dx = Math.abs(x - nearestCornerX);
        int dz = Math.abs(z - nearestCornerZ);
        if (dx > 6 || dz > 6) {
            return;
        }
        // Hollow corner tower: a solid core column and a ring wall.
        int ring = Math.max(dx, dz);
        if (ring < 4 && (dx != 0 || dz != 0)) {
            return;
        }
        // Spans y 32..161. In the top 12 layers, cells where (x + z + y) & 3 is 0 are left
        // unwritten, but the very top layer is always solid.
        for (int y = ARENA_MIN_Y; y <= ARENA_MAX_Y; y++) {
            boolean crownGap = y > ARENA_MAX_Y - 12 && ((x + z + y) & 3) == 0;
            if (crownGap && y < ARENA_MAX_Y) {
                continue;
            }
            BlockState block = y == ARENA_MAX_Y
                    ? Blocks.f_220859_.m_49966_()
                    : y % 9 == 0 ? Blocks.f_152507_.m_49966_() : Blocks.f_50735_.m_49966_();
            setBlock(level, new BlockPos(x, y, z), block);
        }
    }

    /**
     * The dais is a plus shape with arms 13 out and 5 to each side. The central 11 by 11 stands 4
     * high and the arms 2; for example, dx 10 and dz 3 give height 2.
     */
    private static void buildArenaDaisColumn(ServerLevel level, int x, int z, BlockPos center) {
        int dx = Math.abs(x - center.m_123341_());
        int dz = Math.abs(z - center.m_123343_());
        boolean cross = (dx <= 13 && dz <= 5) || (dx <= 5 && dz <= 13);
        if (!cross) {
            return;
        }
        int height = dx <= 5 && dz <= 5 ? 4 : 2;
        for (int y = 1; y <= height; y++) {
            setBlock(level, new BlockPos(x, ARENA_FLOOR_Y + y, z),
                    (Math.floorMod(x + z + y, 7) == 0 ? Blocks.f_50386_ : Blocks.f_152555_).m_49966_());
        }
    }

    /**
     * Runs only in the chunk containing the arena centre, and only until the data records a boss.
     * The flag is set only when the add succeeds, so a failed add is retried on a later load of
     * that chunk.
     */
    private static void trySpawnUniqueBoss(ServerLevel level, LevelChunk chunk, BlockPos center,
                                           MaggotChrysalisGenerationData data) {
        if (data.isBossSpawned() || !chunk.m_7697_().equals(new ChunkPos(center))) {
            return;
        }
        MaggotChrysalisRocEntity boss = MaggotEntities.CHRYSALIS_SKY_ROC.get().m_20615_(level);
        if (boss == null) {
            return;
        }
        boss.m_7678_(center.m_123341_() + 0.5, ARENA_FLOOR_Y + 9, center.m_123343_() + 0.5, 180.0F, 0.0F);
        boss.setArenaAnchor(center);
        if (level.m_7967_(boss)) {
            data.markBossSpawned();
        }
    }

    /**
     * A 45 by 37 block area around the origin that maze generation leaves as it is.
     */
    private static boolean insideArrival(int x, int z) {
        return Math.abs(x) <= 22 && Math.abs(z) <= 18;
    }

    /**
     * Writes only where the existing state tests true for m_60795_, so features never overwrite
     * blocks already placed.
     */
    private static void placeAirOnly(ServerLevel level, BlockPos position, BlockState state) {
        if (level.m_8055_(position).m_60795_()) {
            setBlock(level, position, state);
        }
    }

    /**
     * Sets the LeavesBlock f_54419_ property to true when the state has it. Other blocks pass
     * through unchanged.
     */
    private static BlockState persistentLeaves(Block block) {
        BlockState state = block.m_49966_();
        return state.m_61138_(LeavesBlock.f_54419_)
                ? state.m_61124_(LeavesBlock.f_54419_, true)
                : state;
    }

    /**
     * Skips the write when the state already matches, avoiding needless updates when overlapping
     * steps write the same block.
     */
    private static void setBlock(ServerLevel level, BlockPos position, BlockState state) {
        if (!level.m_8055_(position).equals(state)) {
            level.m_7731_(position, state, UPDATE_FLAGS);
        }
    }

    // SplitMix64 finalizer.
    private static long mix(long value) {
        value ^= value >>> 30;
        value *= 0xbf58476d1ce4e5b9L;
        value ^= value >>> 27;
        value *= 0x94d049bb133111ebL;
        return value ^ (value >>> 31);
    }

    /**
     * Ordinals index VILLAGE_FOLDERS and VILLAGE_HOUSES, and roomForRegion picks a theme by
     * ordinal from hash bits. Adding or reordering constants changes existing layouts.
     */
    enum RoomTheme {
        ROTTING_MARSH,
        CARRION_GROVE,
        FLESH_DUNES,
        MARROW_TUNDRA;

        BlockState groundBlock() {
            return switch (this) {
                case ROTTING_MARSH -> MaggotBlocks.MIRE_SOIL.get().m_49966_();
                case CARRION_GROVE -> MaggotBlocks.CARRION_MOSS.get().m_49966_();
                case FLESH_DUNES -> MaggotBlocks.FLESH_SAND.get().m_49966_();
                case MARROW_TUNDRA -> MaggotBlocks.MARROW_SOIL.get().m_49966_();
            };
        }

        BlockState accentFloor() {
            return switch (this) {
                case ROTTING_MARSH -> Blocks.f_220864_.m_49966_();
                case CARRION_GROVE -> Blocks.f_50195_.m_49966_();
                case FLESH_DUNES -> Blocks.f_49993_.m_49966_();
                case MARROW_TUNDRA -> Blocks.f_50354_.m_49966_();
            };
        }

        /**
         * Hashed from position and ordinal only, without the seed, so the accent speckle (about
         * one block in 13) follows the same pattern in every world.
         */
        BlockState subsoilBlock(int x, int y, int z) {
            long pattern = mix(((long) x * 0x9e3779b97f4a7c15L)
                    ^ ((long) y * 0xd6e8feb86659fd93L)
                    ^ ((long) z * 0xc2b2ae3d27d4eb4fL)
                    ^ ((long) ordinal() * 0x94d049bb133111ebL));
            if (Math.floorMod(pattern, 13L) == 0L) {
                return accentFloor();
            }
            return switch (this) {
                case ROTTING_MARSH -> Blocks.f_220864_.m_49966_();
                case CARRION_GROVE -> Blocks.f_50134_.m_49966_();
                case FLESH_DUNES -> Blocks.f_50394_.m_49966_();
                case MARROW_TUNDRA -> Blocks.f_152497_.m_49966_();
            };
        }

        /**
         * Each theme returns its own creature on rolls 0..57. The remaining 42 rolls are split
         * between two vanilla types.
         */
        EntityType<? extends Mob> chooseMonster(RandomSource random) {
            int roll = random.m_188503_(100);
            return switch (this) {
                case ROTTING_MARSH -> roll < 58 ? MaggotEntities.MIRE_LEECH.get()
                        : roll < 82 ? EntityType.f_20501_ : EntityType.f_20526_;
                case CARRION_GROVE -> roll < 58 ? MaggotEntities.CARRION_STALKER.get()
                        : roll < 90 ? EntityType.f_20479_ : EntityType.f_20495_;
                case FLESH_DUNES -> roll < 58 ? MaggotEntities.BONE_BURROWER.get()
                        : roll < 86 ? EntityType.f_20458_ : EntityType.f_20479_;
                case MARROW_TUNDRA -> roll < 58 ? MaggotEntities.FROST_ANTLER.get()
                        : roll < 86 ? EntityType.f_20481_ : EntityType.f_20479_;
            };
        }

        BlockState pathBlock() {
            return switch (this) {
                case ROTTING_MARSH -> Blocks.f_220844_.m_49966_();
                case CARRION_GROVE -> Blocks.f_50699_.m_49966_();
                case FLESH_DUNES -> Blocks.f_50473_.m_49966_();
                case MARROW_TUNDRA -> Blocks.f_50281_.m_49966_();
            };
        }

        BlockState wallBlock() {
            return switch (this) {
                case ROTTING_MARSH -> Blocks.f_50223_.m_49966_();
                case CARRION_GROVE -> Blocks.f_50452_.m_49966_();
                case FLESH_DUNES -> Blocks.f_50396_.m_49966_();
                case MARROW_TUNDRA -> Blocks.f_50354_.m_49966_();
            };
        }

        BlockState wallAccent() {
            return switch (this) {
                case ROTTING_MARSH -> Blocks.f_50379_.m_49966_();
                case CARRION_GROVE -> Blocks.f_50697_.m_49966_();
                case FLESH_DUNES -> MaggotBlocks.BONE_PILLAR.get().m_49966_();
                case MARROW_TUNDRA -> Blocks.f_50568_.m_49966_();
            };
        }

        BlockState ceilingBlock() {
            return switch (this) {
                case ROTTING_MARSH -> Blocks.f_50379_.m_49966_();
                case CARRION_GROVE -> Blocks.f_50197_.m_49966_();
                case FLESH_DUNES -> Blocks.f_50452_.m_49966_();
                case MARROW_TUNDRA -> Blocks.f_152589_.m_49966_();
            };
        }

        BlockState lightBlock() {
            return switch (this) {
                case ROTTING_MARSH -> Blocks.f_50386_.m_49966_();
                case CARRION_GROVE -> Blocks.f_50701_.m_49966_();
                case FLESH_DUNES -> Blocks.f_220859_.m_49966_();
                case MARROW_TUNDRA -> Blocks.f_220861_.m_49966_();
            };
        }
    }

    /**
     * Roads are axis-aligned segments, so their bounding box expanded by margin is exactly the set
     * of columns within margin of the segment.
     */
    private record VillageRoad(int x1, int z1, int x2, int z2) {
        boolean isNear(int x, int z, int margin) {
            int minimumX = Math.min(x1, x2) - margin;
            int maximumX = Math.max(x1, x2) + margin;
            int minimumZ = Math.min(z1, z2) - margin;
            int maximumZ = Math.max(z1, z2) + margin;
            return x >= minimumX && x <= maximumX && z >= minimumZ && z <= maximumZ;
        }
    }

    private record VillagePlacement(String piece, int x, int z, Rotation rotation) {
    }

    private record VillageLayout(List<VillageRoad> roads, List<VillagePlacement> pieces) {
        /**
         * A column is path when it lies within 2 of any road, or in the 17 by 17 square around the
         * plaza, which is always pieces.get(0).
         */
        boolean isPath(int x, int z) {
            for (VillageRoad road : roads) {
                if (road.isNear(x, z, 2)) {
                    return true;
                }
            }
            VillagePlacement center = pieces.get(0);
            return Math.abs(x - center.x()) <= 8 && Math.abs(z - center.z()) <= 8;
        }

        /**
         * A column is terraced when it lies within margin of a road or within 13 + margin of any
         * piece centre on both axes. Callers pass larger margins for stricter exclusions.
         */
        boolean isTerraced(int x, int z, int margin) {
            for (VillageRoad road : roads) {
                if (road.isNear(x, z, margin)) {
                    return true;
                }
            }
            for (VillagePlacement piece : pieces) {
                if (Math.abs(x - piece.x()) <= 13 + margin && Math.abs(z - piece.z()) <= 13 + margin) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Chunk bounds are inclusive, and every block bound is derived from them. For example, chunks
     * 20..28 give blocks 320..463, width 144 and centre 391.
     */
    record RoomDescriptor(int regionX, int regionZ,
                          int minimumChunkX, int maximumChunkX,
                          int minimumChunkZ, int maximumChunkZ,
                          RoomTheme theme, boolean village, long hash) {
        boolean containsChunk(int x, int z) {
            return x >= minimumChunkX && x <= maximumChunkX && z >= minimumChunkZ && z <= maximumChunkZ;
        }

        int minimumX() {
            return minimumChunkX * 16;
        }

        int maximumX() {
            return (maximumChunkX + 1) * 16 - 1;
        }

        int minimumZ() {
            return minimumChunkZ * 16;
        }

        int maximumZ() {
            return (maximumChunkZ + 1) * 16 - 1;
        }

        int centerX() {
            return (minimumX() + maximumX()) / 2;
        }

        int centerZ() {
            return (minimumZ() + maximumZ()) / 2;
        }

        int width() {
            return maximumX() - minimumX() + 1;
        }

        int length() {
            return maximumZ() - minimumZ() + 1;
        }

        /**
         * Gives the distance to the nearest wall face. It is 0 on the outermost column and
         * negative outside the room.
         */
        int boundaryDistance(int x, int z) {
            return Math.min(Math.min(x - minimumX(), maximumX() - x),
                    Math.min(z - minimumZ(), maximumZ() - z));
        }
    }
}
