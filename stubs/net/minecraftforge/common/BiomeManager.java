// Stand-in for Forge's BiomeManager: the list of extra overworld biomes mods add (read by the biome source).
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public class BiomeManager {
    private static final List<ResourceKey<Biome>> additionalOverworldBiomes = new ArrayList<>();

    public static void addAdditionalOverworldBiomes(ResourceKey<Biome> biome) {
        additionalOverworldBiomes.add(biome);
    }

    public static List<ResourceKey<Biome>> getAdditionalOverworldBiomes() {
        return Collections.unmodifiableList(additionalOverworldBiomes);
    }
}
