// Stand-in for FeatureSorter.
package net.minecraft.world.level.biome;

public class FeatureSorter {
}
