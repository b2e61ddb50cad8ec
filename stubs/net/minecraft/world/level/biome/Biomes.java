// Stand-in for Biomes.
package net.minecraft.world.level.biome;

public class Biomes {
}
