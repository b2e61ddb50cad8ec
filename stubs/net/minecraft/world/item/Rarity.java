// Stand-in for Minecraft's Rarity: item rarity tiers.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
