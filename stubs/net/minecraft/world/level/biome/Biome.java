// Stand-in for Minecraft's Biome: only its generation settings (the features it places per step); no climate or colours.
package net.minecraft.world.level.biome;

public class Biome {
    private final BiomeGenerationSettings generationSettings;

    public Biome(BiomeGenerationSettings generationSettings) {
        this.generationSettings = generationSettings;
    }

    public BiomeGenerationSettings m_47536_() {
        return this.generationSettings;
    }
}
