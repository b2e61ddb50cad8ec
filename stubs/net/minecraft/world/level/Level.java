// Stand-in for Minecraft's Level: a block-state map (air by default), plants re-checked when a neighbour is set, sky light from the block map, loaded chunks (ChunkEvent.Load on first load), block entities and their tickers, entities, time, game rules; sounds, particles and block light are inert.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216335_(System.nanoTime());

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    /**
     * Each level holds its own rules here; in vanilla the rules live in the world's level data,
     * shared by every dimension.
     */
    private final GameRules gameRules = new GameRules();
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<BlockPos, BlockEntityTicker<BlockEntity>> blockEntityTickers = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<Long, LevelChunk> loadedChunks = new HashMap<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.f_46443_ = isClientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return this.dimension;
    }

    public DimensionType m_6042_() {
        return this.dimensionType;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    @Override
    public int m_141937_() {
        return this.dimensionType.minY();
    }

    @Override
    public int m_151558_() {
        return this.dimensionType.minY() + this.dimensionType.height();
    }

    // Blocks

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = this.blocks.get(pos);
        // Unset positions read as plain air, also outside the build height, where vanilla gives
        // void air.
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return this.m_8055_(pos).m_60819_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return this.blockEntities.get(pos);
    }

    /**
     * Stores the state; swaps the block entity (and its ticker) when the block changes; calls onPlace; flag 1 updates
     * neighbours; unless flag 16, a neighbouring plant (BushBlock) that can no longer survive there becomes air.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (this.m_151570_(pos)) {
            return false;
        }
        BlockPos key = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        BlockState old = this.m_8055_(key);
        if (old == state) {
            return false;
        }
        if (state.m_60795_()) {
            this.blocks.remove(key);
        } else {
            this.blocks.put(key, state);
        }
        // The old block's onRemove is not called here, unlike vanilla, so nothing it does on
        // removal happens; its block entity is simply dropped from the maps.
        if (old.m_60734_() != state.m_60734_()) {
            this.blockEntities.remove(key);
            this.blockEntityTickers.remove(key);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.m_142194_(key, state);
                if (blockEntity != null) {
                    blockEntity.m_142339_(this);
                    this.blockEntities.put(key, blockEntity);
                    @SuppressWarnings("unchecked")
                    BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) entityBlock.m_142354_(this, state, blockEntity.m_58903_());
                    if (ticker != null) {
                        this.blockEntityTickers.put(key, ticker);
                    }
                }
            }
        }
        if (!this.f_46443_) {
            state.m_60734_().m_6807_(state, this, key, old, false);
        }
        if ((flags & 1) != 0 && !this.f_46443_) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = key.m_121945_(direction);
                BlockState neighbourState = this.m_8055_(neighbour);
                neighbourState.m_60734_().m_6861_(neighbourState, this, neighbour, state.m_60734_(), key, false);
            }
        }
        // Only BushBlock neighbours react here; vanilla calls updateShape on every neighbour, so a
        // torch or door losing its support would also break there.
        if ((flags & 16) == 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = key.m_121945_(direction);
                BlockState neighbourState = this.m_8055_(neighbour);
                if (neighbourState.m_60734_() instanceof BushBlock && !neighbourState.m_60710_(this, neighbour)) {
                    this.m_7731_(neighbour, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // Always sets air; vanilla puts back the block's fluid, so a waterlogged block turns to
        // water.
        return this.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Replaces the block with air; drops are loot and stay inert. */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity breaker) {
        if (this.m_8055_(pos).m_60795_()) {
            return false;
        }
        // Sets air with no drops even when dropBlock is true; vanilla leaves the block's fluid
        // behind, drops loot when asked and plays the break event.
        return this.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Scheduled block ticks are kept by ServerLevel; a client level ignores them. */
    public void m_186460_(BlockPos pos, Block block, int delay) {
    }

    /** The chunk, loaded (and ChunkEvent.Load posted) the first time it is asked for. */
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        LevelChunk chunk = this.loadedChunks.get(pos.m_45588_());
        if (chunk == null) {
            chunk = new LevelChunk(pos);
            this.loadedChunks.put(pos.m_45588_(), chunk);
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, true));
        }
        return chunk;
    }

    public boolean m_46805_(BlockPos pos) {
        // Only chunks fetched through m_6325_ count; m_7731_ loads none, whereas vanilla's
        // setBlock fetches, and so loads, the chunk it writes into.
        return this.loadedChunks.containsKey(new ChunkPos(pos).m_45588_());
    }

    public BlockPos m_220360_() {
        // A fixed spawn point; vanilla reads it from the level data.
        return new BlockPos(0, 64, 0);
    }

    // Entities

    /** Adds the entity unless an EntityJoinLevelEvent handler cancels it. */
    public boolean m_7967_(Entity entity) {
        if (this.getEntityList().contains(entity)) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        this.entities.add(entity);
        return true;
    }

    /** The entities still in this level: not removed and not moved to another level. */
    public List<Entity> getEntityList() {
        this.entities.removeIf(entity -> entity.m_213877_() || entity.m_9236_() != this);
        return this.entities;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(this.getEntityList())) {
            if (type.isInstance(entity) && intersects(entity.m_20191_(), area)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public Entity m_6815_(int id) {
        for (Entity entity : this.getEntityList()) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : this.getEntityList()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public void m_7605_(Entity entity, byte event) {
    }

    // Collisions: a block collides when its collision shape is not empty (shapes are treated as full cubes).

    public WorldBorder m_6857_() {
        return this.worldBorder;
    }

    public boolean m_45786_(Entity entity) {
        return this.m_45756_(entity, entity.m_20191_());
    }

    /**
     * Any block with a non-empty collision shape inside the box counts as a full cube; vanilla
     * tests the real shapes and also solid entities such as boats and the world border.
     */
    public boolean m_45756_(Entity entity, AABB area) {
        int minX = (int) Math.floor(area.f_82288_);
        int minY = (int) Math.floor(area.f_82289_);
        int minZ = (int) Math.floor(area.f_82290_);
        int maxX = (int) Math.ceil(area.f_82291_) - 1;
        int maxY = (int) Math.ceil(area.f_82292_) - 1;
        int maxZ = (int) Math.ceil(area.f_82293_) - 1;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!this.m_8055_(pos).m_60812_(this, pos).m_83281_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static boolean intersects(AABB first, AABB second) {
        return first.f_82288_ < second.f_82291_ && first.f_82291_ > second.f_82288_
                && first.f_82289_ < second.f_82292_ && first.f_82292_ > second.f_82289_
                && first.f_82290_ < second.f_82293_ && first.f_82293_ > second.f_82290_;
    }

    // Time and rules

    public long m_46467_() {
        return this.gameTime;
    }

    public long m_46468_() {
        return this.dayTime;
    }

    public GameRules m_46469_() {
        return this.gameRules;
    }

    public DamageSources m_269111_() {
        return this.damageSources;
    }

    // Light: sky light only (no block light sources), full where nothing with a collision shape stands at or above pos.

    public int m_46803_(BlockPos pos) {
        // Any block with a collision shape blocks the sky completely here, glass included, and
        // light does not spread sideways; in vanilla glass lets sky light through.
        for (int y = pos.m_123342_(); y < this.m_151558_(); y++) {
            BlockPos above = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            if (!this.m_8055_(above).m_60812_(this, above).m_83281_()) {
                return 0;
            }
        }
        return 15;
    }

    // Inert: sounds, particles, level events.

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_245747_(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double speedX, double speedY, double speedZ) {
    }

    public void m_46796_(int eventType, BlockPos pos, int data) {
    }
}
