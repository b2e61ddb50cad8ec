// Stand-in for Forge's Tags: the forge: tag keys the mod checks; membership comes from the tagged blocks.
package net.minecraftforge.common;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Tags {
    public static class Blocks {
        private static final ResourceKey<Registry<Block>> REGISTRY =
                ResourceKey.m_135788_(ResourceLocation.withDefaultNamespace("block"));

        public static final TagKey<Block> ORES =
                TagKey.m_203882_(REGISTRY, ResourceLocation.fromNamespaceAndPath("forge", "ores"));
    }
}
