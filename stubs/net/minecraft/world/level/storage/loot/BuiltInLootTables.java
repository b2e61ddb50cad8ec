// Stand-in for BuiltInLootTables.
package net.minecraft.world.level.storage.loot;

public class BuiltInLootTables {
}
