// Stand-in for Minecraft's ServerChunkCache: the level's loaded chunks and its chunk generator; generates nothing by itself.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
        this.randomState = new RandomState(level.m_7328_());
    }

    /** The chunk if it is loaded, else null. */
    public LevelChunk m_7131_(int chunkX, int chunkZ) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        return this.level.m_46805_(new BlockPos(pos.m_45604_(), 0, pos.m_45605_())) ? this.level.m_6325_(chunkX, chunkZ) : null;
    }

    public ChunkGenerator m_8481_() {
        return this.generator;
    }

    public RandomState m_214994_() {
        return this.randomState;
    }
}
