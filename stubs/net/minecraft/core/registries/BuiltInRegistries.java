// Stand-in for Minecraft's BuiltInRegistries: the game-wide block and item registries (filled by registration).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = create("block");
    public static final Registry<Item> f_257033_ = create("item");

    private static <T> Registry<T> create(String name) {
        return new Registry<>(ResourceKey.m_135788_(ResourceLocation.withDefaultNamespace(name)));
    }
}
