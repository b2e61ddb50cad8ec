// Stand-in for Minecraft's Structure: a registered structure type; the structure engine is not rebuilt, so generating a start gives the invalid start.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class Structure {
    /**
     * Always returns the invalid empty start and ignores every argument; the game generates
     * pieces.
     */
    public StructureStart m_226596_(RegistryAccess registries, ChunkGenerator generator, BiomeSource biomeSource,
                                    RandomState randomState, StructureTemplateManager templates, long seed,
                                    ChunkPos chunkPos, int references, LevelHeightAccessor heightAccessor,
                                    Predicate<Holder<Biome>> validBiome) {
        return StructureStart.f_73561_;
    }
}
