// Stand-in for Minecraft's ItemTags: the vanilla item tag keys the mod checks.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    private static final ResourceKey<Registry<Item>> REGISTRY =
            ResourceKey.m_135788_(ResourceLocation.withDefaultNamespace("item"));

    public static final TagKey<Item> f_13168_ = create("planks");

    private static TagKey<Item> create(String path) {
        return TagKey.m_203882_(REGISTRY, ResourceLocation.withDefaultNamespace(path));
    }
}
