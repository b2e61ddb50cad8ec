// Stand-in for Minecraft's BiomeSource: which biome lies at a quart (4-block) position, and the biomes it can give.
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;

public abstract class BiomeSource {
    public abstract Set<Holder<Biome>> m_207840_();

    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ);
}
