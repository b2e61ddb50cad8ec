// Stand-in for Minecraft's BuiltInLootTables: the ids of the built-in loot tables the mod names.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    public static final ResourceLocation f_78712_ = ResourceLocation.withDefaultNamespace("empty");
}
