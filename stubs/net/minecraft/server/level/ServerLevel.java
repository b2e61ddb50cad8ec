// Stand-in for Minecraft's ServerLevel: a Level with its server, chunk source and generator, saved data, templates, scheduled block ticks and biome lookup, chunks loaded and entities tracked around players in view; particles inert.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private static final int VIEW_DISTANCE = 10;
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType,
                       ChunkGenerator generator, long seed) {
        super(dimension, dimensionType, false);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator);
    }

    @Override
    public MinecraftServer m_7654_() {
        return this.server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public long m_7328_() {
        return this.seed;
    }

    public ServerChunkCache m_7726_() {
        return this.chunkSource;
    }

    public DimensionDataStorage m_8895_() {
        return this.dataStorage;
    }

    public StructureTemplateManager m_215082_() {
        return this.structureManager;
    }

    public RegistryAccess m_9598_() {
        return this.server.m_206579_();
    }

    public RecipeManager m_7465_() {
        return this.server.m_129894_();
    }

    /**
     * Ignores pos, unlike Minecraft, whose result also depends on how long the chunk at that
     * position has been inhabited and on the moon phase.
     */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance(this.m_46468_());
    }

    // Entities

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : this.getEntityList()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public Entity m_8791_(UUID id) {
        for (Entity entity : this.getEntityList()) {
            if (entity.m_20148_().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    public Iterable<Entity> m_8583_() {
        return List.copyOf(this.getEntityList());
    }

    /** Particles are inert: nobody is sent anything. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double spreadX, double spreadY, double spreadZ, double speed) {
        // Minecraft returns how many players it sent the particles to; this always returns 0.
        return 0;
    }

    // Biomes, from the chunk generator's biome source at quart (4-block) resolution.

    public Holder<Biome> m_204166_(BlockPos pos) {
        // Reads the biome source directly at the quart; Minecraft's getBiome goes through the
        // biome manager's seeded zoom, so results can differ near biome borders.
        return this.biomeSource().getNoiseBiome(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2);
    }

    /** Searches rings of growing radius around the origin for a biome matching the filter. */
    public Pair<BlockPos, Holder<Biome>> m_215069_(Predicate<Holder<Biome>> filter, BlockPos origin, int radius,
                                                    int horizontalStep, int verticalStep) {
        BiomeSource source = this.biomeSource();
        for (int ring = 0; ring <= radius; ring += horizontalStep) {
            for (int dx = -ring; dx <= ring; dx += horizontalStep) {
                for (int dz = -ring; dz <= ring; dz += horizontalStep) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) {
                        continue;
                    }
                    int x = origin.m_123341_() + dx;
                    int z = origin.m_123343_() + dz;
                    for (int y = this.m_141937_(); y < this.m_151558_(); y += verticalStep) {
                        Holder<Biome> biome = source.getNoiseBiome(x >> 2, y >> 2, z >> 2);
                        if (filter.test(biome)) {
                            return Pair.of(new BlockPos(x, y, z), biome);
                        }
                    }
                }
            }
        }
        return null;
    }

    private BiomeSource biomeSource() {
        return this.chunkSource.m_8481_().m_62218_();
    }

    // Ticks

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        // Each call adds a tick, even when the same position and block are already pending;
        // Minecraft keeps one pending tick per position and block.
        this.scheduledTicks.add(new ScheduledTick(new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), block, this.gameTime + delay));
    }

    /** Advances the clocks, runs due scheduled block ticks (if the block is still there), ticks the entities, then the block-entity tickers. */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        this.loadChunksAroundPlayers();
        this.gameTime++;
        // Advances day time on every tick; Minecraft does so only while the doDaylightCycle rule
        // is on.
        this.dayTime++;
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> iterator = this.scheduledTicks.iterator(); iterator.hasNext(); ) {
            ScheduledTick tick = iterator.next();
            if (tick.dueTick() <= this.gameTime) {
                due.add(tick);
                iterator.remove();
            }
        }
        for (ScheduledTick tick : due) {
            BlockState state = this.m_8055_(tick.pos());
            if (state.m_60734_() == tick.block()) {
                tick.block().m_213897_(state, this, tick.pos(), this.f_46441_);
            }
        }
        for (Entity entity : List.copyOf(this.getEntityList())) {
            if (entity.m_213877_() || entity.m_9236_() != this) {
                continue;
            }
            if (entity instanceof Mob mob) {
                mob.m_6043_();
                if (mob.m_213877_()) {
                    continue;
                }
            }
            // Ticks passengers here like any other entity; Minecraft ticks a riding entity from
            // its vehicle's tick instead.
            entity.m_8119_();
        }
        this.getEntityList();
        this.updateTracking();
        for (var entry : List.copyOf(this.blockEntityTickers.entrySet())) {
            BlockEntity blockEntity = this.blockEntities.get(entry.getKey());
            BlockEntityTicker<BlockEntity> ticker = entry.getValue();
            if (blockEntity != null) {
                ticker.m_155252_(this, entry.getKey(), this.m_8055_(entry.getKey()), blockEntity);
            }
        }
    }

    /** The chunk map's part: chunks within the view distance of each player are loaded (new ones post ChunkEvent.Load). */
    private void loadChunksAroundPlayers() {
        for (ServerPlayer player : this.m_6907_()) {
            int centerX = Math.floorDiv(player.m_20183_().m_123341_(), 16);
            int centerZ = Math.floorDiv(player.m_20183_().m_123343_(), 16);
            for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) {
                for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) {
                    this.m_6325_(centerX + dx, centerZ + dz);
                }
            }
        }
    }

    /** The chunk map's entity tracking: within the view distance a player starts seeing an entity (startSeenByPlayer, then StartTracking); out of range or gone, stops. */
    private void updateTracking() {
        int range = VIEW_DISTANCE * 16;
        List<ServerPlayer> players = this.m_6907_();
        List<Entity> present = List.copyOf(this.getEntityList());
        for (Entity entity : present) {
            Set<ServerPlayer> seen = this.seenBy.computeIfAbsent(entity, ignored -> new HashSet<>());
            for (ServerPlayer player : players) {
                // Tests a square on x and z with one range for all entities; Minecraft tests a
                // circle whose radius is the entity type's tracking range, capped by the view
                // distance.
                boolean near = player != entity && Math.abs(player.m_20185_() - entity.m_20185_()) <= range
                        && Math.abs(player.m_20189_() - entity.m_20189_()) <= range;
                if (near && seen.add(player)) {
                    entity.m_6457_(player);
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
                } else if (!near && seen.remove(player)) {
                    // No event is posted when tracking stops; Forge posts
                    // PlayerEvent.StopTracking.
                    entity.m_6452_(player);
                }
            }
            seen.removeIf(player -> !players.contains(player) && stopSeen(entity, player));
        }
        this.seenBy.entrySet().removeIf(entry -> {
            boolean gone = !present.contains(entry.getKey());
            if (gone) {
                entry.getValue().forEach(player -> entry.getKey().m_6452_(player));
            }
            return gone;
        });
    }

    private static boolean stopSeen(Entity entity, ServerPlayer player) {
        entity.m_6452_(player);
        return true;
    }

    public record ScheduledTick(BlockPos pos, Block block, long dueTick) {
    }
}
