// Stand-in for Minecraft's ChunkGenerator: a generator known by its biome source; terrain is not generated.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSource;

public abstract class ChunkGenerator {
    private final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource m_62218_() {
        return this.biomeSource;
    }

    public BiomeGenerationSettings m_223131_(Holder<Biome> biome) {
        return biome.m_203334_().m_47536_();
    }
}
