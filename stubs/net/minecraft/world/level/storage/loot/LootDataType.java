// Stand-in for LootDataType.
package net.minecraft.world.level.storage.loot;

public class LootDataType {
}
