// Stand-in for MultiNoiseBiomeSourceParameterList.
package net.minecraft.world.level.biome;

public class MultiNoiseBiomeSourceParameterList {
}
