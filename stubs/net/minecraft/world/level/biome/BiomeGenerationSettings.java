// Stand-in for Minecraft's BiomeGenerationSettings: the features a biome places, one ordered list per decoration step.
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.world.level.levelgen.feature.Feature;

public class BiomeGenerationSettings {
    private final List<List<Feature<?>>> features;

    public BiomeGenerationSettings(List<List<Feature<?>>> features) {
        this.features = features;
    }

    public List<List<Feature<?>>> m_47818_() {
        return this.features;
    }
}
