// Stand-in for BiomeManager.
package net.minecraftforge.common;

public class BiomeManager {
}
