// Stand-in for Minecraft's WorldGenRegion: the world-generation view around a centre chunk, reading and writing through its ServerLevel.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Minecraft's WorldGenRegion only reaches chunks near its centre; this stub checks no range and
 * passes every read and write straight to its ServerLevel.
 */
public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkPos center;

    public WorldGenRegion(ServerLevel level, ChunkPos center) {
        this.level = level;
        this.center = center;
    }

    public ChunkPos m_143488_() {
        return this.center;
    }

    @Override
    public ServerLevel m_6018_() {
        return this.level;
    }

    @Override
    public long m_7328_() {
        return this.level.m_7328_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return this.level.m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return this.level.m_6425_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return this.level.m_7702_(pos);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return this.level.m_7731_(pos, state, flags);
    }

    @Override
    public int m_141937_() {
        return this.level.m_141937_();
    }

    @Override
    public int m_151558_() {
        return this.level.m_151558_();
    }
}
