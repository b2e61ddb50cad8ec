// Stand-in for MultiNoiseBiomeSourceParameterLists.
package net.minecraft.world.level.biome;

public class MultiNoiseBiomeSourceParameterLists {
}
