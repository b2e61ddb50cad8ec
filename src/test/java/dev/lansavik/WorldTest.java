/*
 * Drives the mod's world content on the shared server from TestHost and checks the results. It
 * covers scene features placed straight into the level, the overworld preset, generation of the
 * depths dimension (maze roads, arena, rooms and the chunk queue), liminal socket travel and
 * ritual checks, the trial altar's waves, plant placement and altar resonance. Each test takes a
 * fresh player from TestHost.player, which has its own floor far from the other tests, and
 * advances the world with TestHost.tick. Results are read from block states, entity searches, the
 * depths' saved generation data and the text the player was told.
 */
package dev.lansavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList.Preset;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.BiomeManager;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/**
 * All tests run on the one server that TestHost starts, so its levels and whatever they hold are
 * shared between tests. stopDropsTheQueuedDepthsChunks builds a server of its own for that reason,
 * as its comment says.
 */
class WorldTest {

    /**
     * Runs a feature directly at origin, outside normal generation. The region is built around
     * origin's chunk of the live level, the generator is the level's own, and the random is seeded
     * from the given seed so each call starts from the same random state. Returns the feature's
     * own result, which the tests assert both ways.
     */
    private static boolean place(Feature<NoneFeatureConfiguration> feature, ServerLevel level, BlockPos origin, long seed) {
        WorldGenRegion region = new WorldGenRegion(level, new ChunkPos(origin));
        return feature.m_142674_(new FeaturePlaceContext<>(region, level.m_7726_().m_8481_(), RandomSource.m_216335_(seed),
                origin, NoneFeatureConfiguration.f_67816_));
    }

    /**
     * The key is matched as a substring of the rendered text, so any bracketed arguments after it
     * are ignored. All the told text becomes the failure message.
     */
    private static void assertTold(ServerPlayer player, String key) {
        assertTrue(TestHost.told(player).contains("message.lansavik." + key), TestHost.told(player));
    }

    /**
     * Writes the block's default state; the tests use it to break or swap single blocks of a
     * layout.
     */
    private static void set(Level level, BlockPos pos, Block block) {
        level.m_7731_(pos, block.m_49966_(), 3);
    }

    /**
     * Counts the matching blocks in the box that runs radius blocks each way horizontally, below
     * blocks down and above blocks up from center, with all bounds included. For example, radius
     * 12, below 1 and above 16 checks 25 × 25 × 18 = 11,250 positions.
     */
    private static int count(Level level, BlockPos center, int radius, int below, int above, Block block) {
        int found = 0;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -below, -radius), center.m_7918_(radius, above, radius))) {
            if (level.m_8055_(pos).m_60713_(block)) found++;
        }
        return found;
    }

    /** G1: each biome scene paints its soil on the surface and grows its tree and plants; a spot without surface is refused. */
    @Test
    void biomeScenesPaintSoilTreeAndPlants() {
        ServerPlayer player = TestHost.player(false);
        ServerLevel level = TestHost.overworld();
        // features and parts are parallel lists: parts.get(i) holds the soil, tree and plant that
        // scene i must produce.
        List<RegistryObject<Feature<NoneFeatureConfiguration>>> features = List.of(MaggotFeatures.ROTTING_MARSH_SCENE,
                MaggotFeatures.CARRION_GROVE_SCENE, MaggotFeatures.FLESH_DUNES_SCENE, MaggotFeatures.MARROW_TUNDRA_SCENE);
        List<List<RegistryObject<Block>>> parts = List.of( // soil, tree, plant
                List.of(MaggotBlocks.MIRE_SOIL, MaggotBlocks.ROTWOOD_LOG, MaggotBlocks.BOG_TENDRILS),
                List.of(MaggotBlocks.CARRION_MOSS, MaggotBlocks.CARRION_STEM, MaggotBlocks.BLOODCAP),
                List.of(MaggotBlocks.FLESH_SAND, MaggotBlocks.BONE_PILLAR, MaggotBlocks.BROOD_RESIN_BUSH),
                List.of(MaggotBlocks.MARROW_SOIL, MaggotBlocks.MARROW_LOG, MaggotBlocks.FROST_BLOOM));
        // Scene origins sit 100, 160, 220 and 280 blocks east of the player. Their 25-wide floors
        // therefore never overlap, and each scene is checked alone.
        for (int i = 0; i < 4; i++) {
            BlockPos origin = player.m_20183_().m_7918_(100 + i * 60, 0, 0);
            // The floor is laid one below origin, so each scene has a stone surface at the height
            // it is placed. Its radius of 12 matches the count radius used below.
            TestHost.floor(level, origin.m_7495_(), 12);
            assertTrue(place(features.get(i).get(), level, origin, 1L), "scene " + i);
            for (RegistryObject<Block> part : parts.get(i)) {
                // Each of the three parts must occur at least once, from one block under origin up
                // to 16 above it.
                assertTrue(count(level, origin, 12, 1, 16, part.get()) > 0, "scene " + i + " lacks " + part.get());
            }
        }
        // No floor is laid at this spot 400 blocks east and 400 south. Placement must fail there,
        // and the 80-block-deep count confirms no soil was painted anywhere below.
        BlockPos nowhere = player.m_20183_().m_7918_(400, 0, 400);
        assertFalse(place(MaggotFeatures.ROTTING_MARSH_SCENE.get(), level, nowhere, 1L));
        assertEquals(0, count(level, nowhere, 12, 80, 16, MaggotBlocks.MIRE_SOIL.get()));
    }

    /** G2: the nether and end scenes build on their own dimension's floor and refuse any other dimension. */
    @Test
    void dimensionScenesRunOnlyInTheirDimension() {
        ServerPlayer player = TestHost.player(false);
        BlockPos origin = player.m_20183_();
        ServerLevel nether = TestHost.SERVER.m_129880_(Level.f_46429_);
        ServerLevel end = TestHost.SERVER.m_129880_(Level.f_46430_);
        // Both dimensions get a 41 by 41 single-layer floor under origin, so each scene has its
        // expected ground in its own dimension.
        fill(nether, origin.m_7495_(), 20, Blocks.f_50134_);
        fill(end, origin.m_7495_(), 20, Blocks.f_50259_);
        ServerLevel overworld = TestHost.overworld();
        // The same two floor blocks are laid in the overworld, 300 and 600 blocks south. A refusal
        // there can then come only from the dimension, not from missing ground.
        BlockPos netherrack = origin.m_7918_(0, 0, 300);
        BlockPos endStone = origin.m_7918_(0, 0, 600);
        fill(overworld, netherrack.m_7495_(), 20, Blocks.f_50134_);
        fill(overworld, endStone.m_7495_(), 20, Blocks.f_50259_);
        assertFalse(place(MaggotFeatures.INFERNAL_BROODLAND_SCENE.get(), overworld, netherrack, 3L));
        assertFalse(place(MaggotFeatures.VOID_MOLT_FIELDS_SCENE.get(), overworld, endStone, 3L));
        // The counts confirm that the refused placements painted nothing at all.
        assertEquals(0, count(overworld, netherrack, 16, 2, 12, MaggotBlocks.FLESH_SAND.get()));
        assertEquals(0, count(overworld, endStone, 16, 2, 12, MaggotBlocks.MARROW_SOIL.get()));

        assertTrue(place(MaggotFeatures.INFERNAL_BROODLAND_SCENE.get(), nether, origin, 3L));
        // More than 20 soil blocks must appear within two blocks above or below the floor line, a
        // spread surface rather than a few spots.
        assertTrue(count(nether, origin, 16, 2, 2, MaggotBlocks.FLESH_SAND.get()) > 20);
        assertTrue(count(nether, origin, 16, 0, 12, MaggotBlocks.BONE_PILLAR.get()) > 0);
        assertTrue(place(MaggotFeatures.VOID_MOLT_FIELDS_SCENE.get(), end, origin, 3L));
        assertTrue(count(end, origin, 16, 2, 2, MaggotBlocks.MARROW_SOIL.get()) > 20);
        assertTrue(count(end, origin, 16, 0, 14, MaggotBlocks.MARROW_LOG.get()) > 0);
    }

    /**
     * Like TestHost.floor, but with a chosen block and flag 2. It fills a single layer at center's
     * height.
     */
    private static void fill(ServerLevel level, BlockPos center, int radius, Block block) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                level.m_7731_(center.m_7918_(dx, 0, dz), block.m_49966_(), 2);
            }
        }
    }

    /** G3: common setup put lansavik:overworld into the preset map, swapping four vanilla biomes, and listed the four biomes. */
    @Test
    void overworldPresetRegistered() throws Exception {
        // Touching SERVER forces TestHost's static start, so common setup has run before the
        // preset map is read.
        assertNotNull(TestHost.SERVER); // the loader ran common setup
        // BY_NAME is a private static map, so reflection reads it, and get is called with null.
        var field = Preset.class.getDeclaredField("BY_NAME");
        field.setAccessible(true);
        Preset preset = ((Map<?, Preset>) field.get(null)).get(ResourceLocation.fromNamespaceAndPath("lansavik", "overworld"));
        assertNotNull(preset);
        // Collects the second element of each parameter pair, the biome key, into a list of the
        // preset's biomes.
        List<ResourceKey<Biome>> biomes = preset.f_273865_().m_274430_(key -> key).m_186850_().stream().map(pair -> pair.getSecond()).toList();
        assertTrue(biomes.containsAll(MaggotBiomes.all()), biomes.toString());
        // The four vanilla biome keys named here are the ones the preset must have swapped out.
        assertFalse(biomes.contains(Biomes.f_48207_) || biomes.contains(Biomes.f_48151_) || biomes.contains(Biomes.f_48159_) || biomes.contains(Biomes.f_48152_));
        // Forge's BiomeManager must also list every mod biome as an additional overworld biome.
        assertTrue(BiomeManager.getAdditionalOverworldBiomes().containsAll(MaggotBiomes.all()));
    }

    private static ServerLevel depths() {
        return TestHost.SERVER.m_129880_(MaggotLiminalTravel.CHRYSALIS_DEPTHS);
    }

    private static ServerPlayer playerInDepths(int x, int z) {
        ServerPlayer player = TestHost.player(false);
        // The player is moved into the depths first; entering places it in the arrival room. The
        // next line then sets the wanted x and z.
        player.m_8999_(depths(), x + 0.5D, 90.0D, z + 0.5D, 0.0F, 0.0F);
        player.m_6021_(x + 0.5D, 90.0D, z + 0.5D); // entering put it in the arrival room (no footing up there)
        player.m_20242_(true);
        return player;
    }

    /** Ticks until the condition holds (all players' chunks share the queue), at most 600 ticks. */
    private static boolean tickUntil(BooleanSupplier condition) {
        // The condition is checked before each tick, so a condition that already holds costs no
        // tick.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) TestHost.tick(1);
        // Checked once more after the loop, so a condition that became true on the 600th tick
        // still passes.
        return condition.getAsBoolean();
    }

    /**
     * The y coordinate does not matter: the key is that of the chunk holding block (x, z). For
     * example, (55, 39) lies in chunk (3, 2).
     */
    private static long chunkKey(int x, int z) {
        return new ChunkPos(new BlockPos(x, 0, z)).m_45588_();
    }

    /** G6: chunks loaded around a player in the depths are built into maze roads and recorded in the saved data. */
    @Test
    void depthsChunksBecomeMaze() {
        ServerLevel depths = depths();
        // x = 55 and z = 39 are block 7 of chunk (3, 2) on both axes, near that chunk's middle.
        int x = 3 * 16 + 7;
        int z = 2 * 16 + 7;
        playerInDepths(x, z);
        MaggotChrysalisGenerationData data = MaggotChrysalisGenerationData.get(depths);
        // Waits for the generation data to record the maze for the player's chunk before reading
        // any blocks.
        assertTrue(tickUntil(() -> data.hasMaze(chunkKey(x, z))));
        BlockPos road = new BlockPos(x, MaggotChrysalisWorldgen.ROAD_FLOOR_Y, z);
        // The column at the road is probed from the road floor up: the block under ROAD_FLOOR_Y
        // must be the road's base block, and the floor itself must fail m_60795_.
        assertTrue(depths.m_8055_(road.m_7495_()).m_60713_(Blocks.f_220863_));
        assertFalse(depths.m_8055_(road).m_60795_());
        // Two above the floor, m_60795_ must hold. Seven above, it must fail again, which the
        // message names the ceiling.
        assertTrue(depths.m_8055_(road.m_6630_(2)).m_60795_());
        assertFalse(depths.m_8055_(road.m_6630_(7)).m_60795_(), "ceiling");
    }

    /** G6: the arena chunk at the rookery is built with its dais and the sky roc is spawned there once. */
    @Test
    void arenaBuiltWithItsRoc() {
        ServerLevel depths = depths();
        // The arena's center is derived from the depths level's seed (m_7328_), so the test does
        // not need to find it.
        BlockPos center = MaggotChrysalisWorldgen.arenaCenter(depths.m_7328_());
        // The player stands 20 blocks south of the center, close enough for the arena chunk to be
        // built around it.
        playerInDepths(center.m_123341_(), center.m_123343_() + 20);
        MaggotChrysalisGenerationData data = MaggotChrysalisGenerationData.get(depths);
        assertTrue(tickUntil(data::isBossSpawned));
        assertTrue(data.hasArena(chunkKey(center.m_123341_(), center.m_123343_())));
        assertFalse(depths.m_8055_(center.m_6630_(4)).m_60795_(), "dais");
        // Exactly one roc must exist within 200 blocks of the center, so a second spawn would fail
        // the test.
        assertEquals(1, depths.m_6443_(MaggotChrysalisRocEntity.class, new AABB(center).m_82400_(200.0D), roc -> true).size());
    }

    /** G6: a player standing in a room gets the room built around it and room monsters spawn nearby. */
    @Test
    void roomBuiltAndMonstersSpawn() {
        ServerLevel depths = depths();
        long seed = depths.m_7328_();
        MaggotChrysalisWorldgen.RoomDescriptor room = null;
        // Tries the four regions next to region (0, 0) in turn and keeps the first one that has a
        // room. roomForRegion gives null where a region has none, and the null check stops the
        // search once a room is found.
        for (int[] region : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            if (room == null) room = MaggotChrysalisWorldgen.roomForRegion(seed, region[0], region[1]);
        }
        assertNotNull(room);
        int x = room.centerX();
        int z = room.centerZ();
        ServerPlayer player = playerInDepths(x, z);
        MaggotChrysalisGenerationData data = MaggotChrysalisGenerationData.get(depths);
        assertTrue(tickUntil(() -> data.hasMaze(chunkKey(x, z))));
        // terrainHeight gives the room's surface at its center, so the room's ground and ceiling
        // can be checked there.
        int surface = MaggotChrysalisWorldgen.terrainHeight(room, x, z);
        assertFalse(depths.m_8055_(new BlockPos(x, surface, z)).m_60795_());
        assertFalse(depths.m_8055_(new BlockPos(x, MaggotChrysalisWorldgen.ROOM_CEILING_Y, z)).m_60795_());
        // The player is put one block above that surface. The 80 ticks that follow give room
        // monsters time to appear within 64 blocks.
        player.m_6021_(x + 0.5D, surface + 1.0D, z + 0.5D);
        TestHost.tick(80);
        // Room monsters are told apart from other mobs by the persistent boolean tag written on
        // them.
        assertFalse(depths.m_6443_(Mob.class, player.m_20191_().m_82400_(64.0D),
                mob -> mob.getPersistentData().m_128471_("lansavik:chrysalis_room_monster")).isEmpty());
    }

    private static void use(ServerPlayer player, BlockPos pos) {
        // Simulates a main-hand use on the block at pos, hitting its UP face.
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    private static void hold(ServerPlayer player, Item item) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    /** A socket 4 blocks east of the player, its ritual laid out when asked, keyed when asked. */
    private static BlockPos socket(ServerPlayer player, boolean ritual, boolean keyed) {
        BlockPos socket = player.m_20183_().m_7918_(4, 0, 0);
        // The ritual is built before the socket is written, so the socket state written next, with
        // the KEYED value asked for, is what ends up at that spot whatever the build left there.
        if (ritual) MaggotLiminalRitual.buildReturnRitual(player.m_284548_(), socket);
        player.m_284548_().m_7731_(socket, MaggotBlocks.LIMINAL_SOCKET.get().m_49966_().m_61124_(MaggotLiminalSocketBlock.KEYED, keyed), 3);
        return socket;
    }

    private static boolean keyed(ServerLevel level, BlockPos socket) {
        return level.m_8055_(socket).m_61143_(MaggotLiminalSocketBlock.KEYED);
    }

    /** G4: an invalid layout keeps the key and shows the guide and problem (as sneak-use does); a valid one keys the socket; breaking it refunds. */
    @Test
    void eightfoldKeyKeysOnlyAValidRitual() {
        ServerPlayer player = TestHost.player(false);
        ServerLevel level = player.m_284548_();
        BlockPos socket = socket(player, false, false);
        // With an empty hand, using the socket only reports that a key is needed.
        use(player, socket);
        assertTold(player, "liminal_socket_needs_key");
        // In the sneak state the comment above refers to, the same use shows the guide.
        player.m_20260_(true);
        use(player, socket);
        assertTold(player, "liminal_guide_floor");
        player.m_20260_(false);
        // Clears the messages so the later guide and problem checks cannot match text left by the
        // sneak-use.
        player.receivedMessages.clear();
        hold(player, MaggotItems.EIGHTFOLD_KEY.get());
        use(player, socket);
        assertFalse(keyed(level, socket));
        // On an invalid layout the key stays in hand, still one item.
        assertEquals(1, player.m_21205_().m_41613_());
        assertTold(player, "liminal_guide_title");
        assertTold(player, "liminal_ritual_missing_acid");

        // Builds the ritual around the existing socket, so the same use now succeeds and takes the
        // key.
        MaggotLiminalRitual.buildReturnRitual(level, socket);
        use(player, socket);
        assertTrue(keyed(level, socket));
        assertTrue(player.m_21205_().m_41619_());
        assertTold(player, "liminal_socket_keyed");
        player.destroyBlock(socket);
        // Breaking the keyed socket must drop exactly one key item within 2 blocks.
        assertEquals(1, level.m_6443_(ItemEntity.class, new AABB(socket).m_82400_(2.0D), item -> item.m_32055_().m_150930_(MaggotItems.EIGHTFOLD_KEY.get())).size());
    }

    /** G5: a keyed socket sinks the player into the depths' arrival room over the transition; the return socket brings it back. */
    @Test
    void travelToDepthsAndBack() {
        ServerPlayer player = TestHost.player(false);
        ServerLevel overworld = player.m_284548_();
        BlockPos socket = socket(player, true, true);
        double startX = player.m_20185_();
        double startY = player.m_20186_();
        use(player, socket);
        // At half the transition the player is still in the overworld but more than half a block
        // lower, the sinking.
        TestHost.tick(MaggotLiminalTravel.TRANSITION_TICKS / 2);
        assertEquals(overworld, player.m_9236_());
        assertTrue(player.m_20186_() < startY - 0.5D, "sinking");
        TestHost.tick(MaggotLiminalTravel.TRANSITION_TICKS / 2);
        // After the second half it is in the depths. Its x and z are 0.5, the center of the
        // arrival block.
        assertEquals(depths(), player.m_9236_());
        assertEquals(0.5D, player.m_20185_(), 0.01D);
        assertEquals(0.5D, player.m_20189_(), 0.01D);
        // The return socket stands 12 blocks north of the arrival spot, one above ARRIVAL_FLOOR_Y.
        // It must already be keyed and its ritual valid.
        BlockPos returnSocket = new BlockPos(0, MaggotLiminalTravel.ARRIVAL_FLOOR_Y + 1, -12);
        assertTrue(keyed(depths(), returnSocket));
        assertTrue(MaggotLiminalRitual.isValid(depths(), returnSocket));
        assertTold(player, "chrysalis_entry_ready");

        use(player, returnSocket);
        // One tick more than a full transition, so the return has finished before the checks.
        TestHost.tick(MaggotLiminalTravel.TRANSITION_TICKS + 1);
        assertEquals(overworld, player.m_9236_());
        assertEquals(startX, player.m_20185_(), 0.01D);
        // y is allowed half a block of slack, while x must match within 0.01.
        assertEquals(startY, player.m_20186_(), 0.5D);
    }

    /** G5: without the depths level the player is told at the end of the transition and stays where it stood. */
    @Test
    void travelWithoutDimensionTellsAndStays() throws Exception {
        ServerPlayer player = TestHost.player(false);
        BlockPos socket = socket(player, true, true);
        double startY = player.m_20186_();
        // The server's private levels map is reached by reflection, and the depths entry is taken
        // out for the duration of the use.
        var field = MinecraftServer.class.getDeclaredField("levels");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<ResourceKey<Level>, ServerLevel> levels = (Map<ResourceKey<Level>, ServerLevel>) field.get(TestHost.SERVER);
        ServerLevel depths = levels.remove(MaggotLiminalTravel.CHRYSALIS_DEPTHS);
        try { // a server without the dimension's data
            use(player, socket);
            TestHost.tick(MaggotLiminalTravel.TRANSITION_TICKS + 1);
        } finally {
            // Restored in finally, so later tests find the depths even if the use or the ticks
            // throw.
            levels.put(MaggotLiminalTravel.CHRYSALIS_DEPTHS, depths);
        }
        assertEquals(TestHost.overworld(), player.m_9236_());
        assertEquals(startY, player.m_20186_(), 0.01D);
        assertTold(player, "liminal_dimension_missing");
    }

    /**
     * A trial mob is a living mob within 24 blocks whose MaggotTrialAltar tag equals the altar's
     * packed position. This ties mobs to this altar and not to any other.
     */
    private static List<Mob> trialMobs(ServerLevel level, BlockPos altar) {
        return level.m_6443_(Mob.class, new AABB(altar).m_82400_(24.0D),
                mob -> mob.m_6084_() && mob.getPersistentData().m_128454_("MaggotTrialAltar") == altar.m_121878_());
    }

    private static BlockPos altar(ServerPlayer player) {
        // The altar stands 3 blocks south with a floor of radius 16 under it, room for the waves
        // to spawn on.
        BlockPos altar = player.m_20183_().m_7918_(0, 0, 3);
        TestHost.floor(player.m_284548_(), altar.m_7495_(), 16);
        player.m_284548_().m_7731_(altar, MaggotBlocks.TRIAL_ALTAR.get().m_49966_(), 3);
        return altar;
    }

    private static boolean lit(ServerLevel level, BlockPos altar) {
        // Reads the block-state property the test treats as the altar being lit.
        return level.m_8055_(altar).m_61143_(BlockStateProperties.f_61443_);
    }

    /** G7: a sigil starts the trial; a wave comes 80 ticks after the last is defeated (champion in 3, warden in 4); then reward and cooldown. */
    @Test
    void trialAltarRunsFourWavesAndRewards() {
        ServerPlayer player = TestHost.player(false);
        ServerLevel level = player.m_284548_();
        BlockPos altar = altar(player);
        hold(player, MaggotItems.TRIAL_SIGIL.get());
        use(player, altar);
        assertTrue(player.m_21205_().m_41619_());
        assertTrue(lit(level, altar));
        // 41 ticks after the sigil is used, the first wave must be present.
        TestHost.tick(41);
        // The wave sizes are 4, 8, 7 and 7. The champion is found by the rendered name containing
        // trial_champion, and the warden by its entity class.
        int[] sizes = {4, 8, 7, 7};
        for (int wave = 1; wave <= 4; wave++) {
            List<Mob> mobs = trialMobs(level, altar);
            assertEquals(sizes[wave - 1], mobs.size(), "wave " + wave);
            assertEquals(wave == 3 ? 1 : 0, mobs.stream().filter(mob -> mob.m_5446_().getString().contains("trial_champion")).count());
            assertEquals(wave == 4 ? 1 : 0, mobs.stream().filter(mob -> mob instanceof MaggotCarrionWardenEntity).count());
            // Every mob of the wave is given 0 through m_21153_, which the test treats as the wave
            // being defeated.
            mobs.forEach(mob -> mob.m_21153_(0.0F));
            if (wave < 4) {
                // 80 ticks after a defeat no new wave may exist yet; one tick later the loop's
                // next pass expects it. After wave 4 that single tick is when the reward is
                // checked.
                TestHost.tick(80);
                assertTrue(trialMobs(level, altar).isEmpty(), "too early after wave " + wave);
            }
            TestHost.tick(1);
        }
        assertTrue(player.m_150109_().items.stream().anyMatch(stack -> stack.m_150930_(MaggotItems.TRIAL_CORE.get())));
        assertTold(player, "trial_complete");
        assertFalse(lit(level, altar));

        // A second sigil during the cooldown is refused and stays in hand.
        hold(player, MaggotItems.TRIAL_SIGIL.get());
        use(player, altar);
        assertEquals(1, player.m_21205_().m_41613_());
        assertTold(player, "trial_cooldown");
    }

    /** G7: while a trial runs another sigil is refused; a challenger gone for 600 ticks resets the altar and its mobs vanish. */
    @Test
    void trialResetsWhenChallengerStaysAway() {
        ServerPlayer player = TestHost.player(false);
        ServerLevel level = player.m_284548_();
        BlockPos altar = altar(player);
        // With two sigils in hand, the second use falls while the trial runs and must leave one
        // sigil.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(MaggotItems.TRIAL_SIGIL.get(), 2));
        use(player, altar);
        use(player, altar);
        assertEquals(1, player.m_21205_().m_41613_());
        assertTold(player, "trial_already_active");
        TestHost.tick(41);
        List<Mob> wave = trialMobs(level, altar);
        assertEquals(4, wave.size());
        // The player moves 100 blocks east and gets the same m_20242_ call as in the depths.
        player.m_6021_(player.m_20185_() + 100.0D, player.m_20186_(), player.m_20189_());
        player.m_20242_(true);
        // The altar is still lit after 599 ticks away and is off on the 600th, pinning the reset
        // to that exact tick.
        TestHost.tick(599);
        assertTrue(lit(level, altar));
        TestHost.tick(1);
        assertFalse(lit(level, altar));
        // Each mob of the first wave must report m_213877_ once the altar resets.
        assertTrue(wave.stream().allMatch(mob -> mob.m_213877_()));
    }

    /** G8: a placed plant needs sturdy ground (the sinew cactus also stacks on itself) and goes when it is broken; a placed socket faces the placer. */
    @Test
    void placedPlantsNeedGroundAndSocketFacesPlacer() {
        ServerPlayer player = TestHost.player(false);
        ServerLevel level = player.m_284548_();
        // ground is the floor block 2 east of the player, one below its feet.
        BlockPos ground = player.m_20183_().m_7918_(2, -1, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(MaggotItems.SINEW_CACTUS.get(), 2));
        use(player, ground);
        // The second use targets the cactus the first one placed, so the stacked cactus lands two
        // above ground.
        use(player, ground.m_7494_());
        assertTrue(level.m_8055_(ground.m_6630_(2)).m_60713_(MaggotBlocks.SINEW_CACTUS.get()), "stacked cactus");
        hold(player, MaggotItems.BOG_TENDRILS.get());
        use(player, ground.m_6630_(2));
        assertTrue(level.m_8055_(ground.m_6630_(3)).m_60795_(), "tendrils do not take on a cactus");
        // The tendrils refused on the cactus stay in hand. The next use puts them on plain floor
        // one block east.
        assertEquals(1, player.m_21205_().m_41613_());
        use(player, ground.m_7918_(1, 0, 0));
        assertTrue(level.m_8055_(ground.m_7918_(1, 1, 0)).m_60713_(MaggotBlocks.BOG_TENDRILS.get()));
        player.destroyBlock(ground);
        // Breaking the ground takes both cactus blocks with it. The tendrils one block east are
        // left alone.
        assertTrue(level.m_8055_(ground.m_7494_()).m_60795_() && level.m_8055_(ground.m_6630_(2)).m_60795_(),
                "the cactus stack goes with its ground");
        assertTrue(level.m_8055_(ground.m_7918_(1, 1, 0)).m_60713_(MaggotBlocks.BOG_TENDRILS.get()), "tendrils keep theirs");

        // A yaw of 90 faces the player west, so a socket facing EAST faces back toward the placer.
        player.m_146922_(90.0F); // looking west
        hold(player, MaggotItems.LIMINAL_SOCKET.get());
        use(player, ground.m_7918_(0, 0, 2));
        assertEquals(Direction.EAST, level.m_8055_(ground.m_7918_(0, 1, 2)).m_61143_(MaggotLiminalSocketBlock.FACING));
    }

    /** Ritual validity: each missing or wrong part of the layout is the one named, in order. */
    @Test
    void ritualNamesTheFirstProblem() {
        ServerPlayer player = TestHost.player(false);
        ServerLevel level = player.m_284548_();
        BlockPos socket = socket(player, true, false);
        BlockPos center = socket.m_7495_();
        // Each step below breaks one more part and leaves the earlier damage in place, so each
        // newly named problem must be checked ahead of all the earlier ones. Read from the last
        // step up, the check order is base, acid, resonator slot, resonator count, diagonal, then
        // pylon.
        assertEquals("ready", problem(level, socket));
        set(level, center.m_7918_(3, 2, 0), Blocks.f_50016_);
        assertEquals("missing_pylon", problem(level, socket));
        set(level, center.m_7918_(2, 0, 2), Blocks.f_50069_);
        assertEquals("missing_diagonal", problem(level, socket));
        set(level, center.m_7918_(0, 0, 2), MaggotBlocks.SANCTIFIED_RESONATOR.get());
        assertEquals("wrong_resonator_count", problem(level, socket));
        set(level, center.m_7918_(0, 0, 2), MaggotBlocks.FLESH_RESONATOR.get());
        assertEquals("missing_resonator_slot", problem(level, socket));
        set(level, center.m_7918_(1, 0, 1), Blocks.f_50069_);
        assertEquals("missing_acid", problem(level, socket));
        set(level, center, Blocks.f_50016_);
        assertEquals("missing_base", problem(level, socket));
    }

    private static String problem(ServerLevel level, BlockPos socket) {
        // Strips the key prefix, so ready stands for the full key liminal_ritual_ready.
        return MaggotLiminalRitual.validationMessage(level, socket).getString().replace("message.lansavik.liminal_ritual_", "");
    }

    /** Resonance: each resonator on the altar's ring adds its weight only while the gap between it and the altar is open. */
    @Test
    void resonanceCountsRingResonatorsWithOpenGaps() {
        ServerPlayer player = TestHost.player(false);
        ServerLevel level = player.m_284548_();
        BlockPos altar = player.m_20183_().m_7918_(0, 0, 4);
        set(level, altar.m_7918_(2, 0, 0), MaggotBlocks.FLESH_RESONATOR.get());
        set(level, altar.m_7918_(-2, 0, 2), MaggotBlocks.MARROW_RESONATOR.get());
        set(level, altar.m_7918_(0, 1, -2), MaggotBlocks.VEIL_RESONATOR.get());
        set(level, altar.m_7918_(1, 0, 1), MaggotBlocks.VOID_RESONATOR.get());
        // Four resonators are placed but the total counts only 1 + 2 + 8.
        assertEquals(1 + 2 + 8, MaggotEvolutionAltarBlock.resonancePower(level, altar));
        set(level, altar.m_7918_(0, 1, -1), Blocks.f_50069_);
        // Stone at (0, 1, -1), between the altar and the resonator at (0, 1, -2), takes exactly 8
        // off the total.
        assertEquals(1 + 2, MaggotEvolutionAltarBlock.resonancePower(level, altar));
    }

    /** G6: a server that stops unloads its depths, whose chunks still queued are then never built (its own server: the shared one keeps its queue). */
    @Test
    void stopDropsTheQueuedDepthsChunks() {
        ServerLevel shared = depths();
        MinecraftServer server = new MinecraftServer();
        // The new level copies the shared depths' dimension key, type, generator and seed, so it
        // builds the same way as the shared one.
        ServerLevel depths = new ServerLevel(server, shared.m_46472_(), shared.m_6042_(), shared.m_7726_().m_8481_(), shared.m_7328_());
        server.addLevel(depths);
        MaggotChrysalisGenerationData data = MaggotChrysalisGenerationData.get(depths);
        // One server tick after chunk (-300, 5) is asked for, it is recorded as a maze.
        depths.m_6325_(-300, 5);
        Main.tick(server);
        assertTrue(data.hasMaze(new ChunkPos(-300, 5).m_45588_()));
        // Chunk (-301, 5) is asked for just before the stop. Five ticks after it, it must still be
        // missing.
        depths.m_6325_(-301, 5);
        Main.stop(server);
        for (int tick = 0; tick < 5; tick++) {
            Main.tick(server);
        }
        assertFalse(data.hasMaze(new ChunkPos(-301, 5).m_45588_()));
    }

    /** Chunk queueing: only chunks of the depths are queued, and the queue is built one chunk per level tick. */
    @Test
    void onlyDepthsChunksAreQueuedOnePerTick() {
        ServerLevel depths = depths();
        MaggotChrysalisGenerationData data = MaggotChrysalisGenerationData.get(depths);
        // The same chunk is asked for in the overworld, which must not be queued or built.
        TestHost.overworld().m_6325_(-300, 5);
        int[] xs = {-300, -301, -302};
        for (int x : xs) depths.m_6325_(x, 5);
        int built = 0;
        for (int tick = 0; tick < 600 && built < xs.length; tick++) {
            TestHost.tick(1);
            int now = 0;
            for (int x : xs) if (data.hasMaze(new ChunkPos(x, 5).m_45588_())) now++;
            // Counts the maze chunks after each tick. More than one new chunk in a single tick
            // fails, and the loop gives up after 600 ticks.
            assertTrue(now - built <= 1, "two chunks in one tick");
            built = now;
        }
        assertEquals(xs.length, built);
        // Block 7, 7 of chunk (-300, 5) is (-4793, 87), one below ROAD_FLOOR_Y. It must be the
        // road's base block in the depths and must still pass m_60795_ in the overworld.
        BlockPos hub = new BlockPos(-300 * 16 + 7, MaggotChrysalisWorldgen.ROAD_FLOOR_Y - 1, 5 * 16 + 7);
        assertTrue(depths.m_8055_(hub).m_60713_(Blocks.f_220863_));
        assertTrue(TestHost.overworld().m_8055_(hub).m_60795_());
    }
}
