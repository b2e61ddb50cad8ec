// Stand-in for Minecraft's EnchantmentCategory: which items an enchantment targets.
package net.minecraft.world.item.enchantment;

public enum EnchantmentCategory {
    ARMOR,
    ARMOR_FEET,
    ARMOR_CHEST,
    WEAPON
}
