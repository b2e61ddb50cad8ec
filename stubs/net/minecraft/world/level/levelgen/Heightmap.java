// Stand-in for Heightmap.
package net.minecraft.world.level.levelgen;

public class Heightmap {
}
