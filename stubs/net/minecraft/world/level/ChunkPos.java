// Stand-in for ChunkPos.
package net.minecraft.world.level;

public class ChunkPos {
}
