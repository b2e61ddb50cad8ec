// Stand-in for Minecraft's Feature: a placeable worldgen feature; place(config, level, generator, random, origin) builds the context for m_142674_.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public abstract class Feature<FC> {
    private final Class<FC> configurationType;

    /** Takes the configuration's codec; here the codec stand-in is the configuration class. */
    public Feature(Class<FC> configurationType) {
        this.configurationType = configurationType;
    }

    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);

    public boolean m_225028_(FC config, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return this.m_142674_(new FeaturePlaceContext<>(level, generator, random, origin, config));
    }
}
