// Stand-in for Minecraft's ChunkPos: a 16x16 column coordinate, packed to a long, and its block bounds.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * Unlike Minecraft's ChunkPos, the hash here is a plain 31-based sum of x and z rather than the
 * game's mixing formula.
 */
public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int chunkX, int chunkZ) {
        this.f_45578_ = chunkX;
        this.f_45579_ = chunkZ;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >>> 32));
    }

    public long m_45588_() {
        return (long) this.f_45578_ & 0xFFFFFFFFL | ((long) this.f_45579_ & 0xFFFFFFFFL) << 32;
    }

    public int m_45604_() {
        return this.f_45578_ << 4;
    }

    public int m_45605_() {
        return this.f_45579_ << 4;
    }

    public int m_45608_() {
        return (this.f_45578_ << 4) + 15;
    }

    public int m_45609_() {
        return (this.f_45579_ << 4) + 15;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkPos pos && pos.f_45578_ == this.f_45578_ && pos.f_45579_ == this.f_45579_;
    }

    @Override
    public int hashCode() {
        return 31 * this.f_45578_ + this.f_45579_;
    }

    @Override
    public String toString() {
        return "[" + this.f_45578_ + ", " + this.f_45579_ + "]";
    }
}
