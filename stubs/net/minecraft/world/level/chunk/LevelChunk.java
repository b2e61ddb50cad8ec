// Stand-in for Minecraft's LevelChunk: a loaded chunk of a level; its blocks live in the level's block map.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(ChunkPos pos) {
        super(pos);
    }
}
