// Stand-in for EnchantmentInstance.
package net.minecraft.world.item.enchantment;

public class EnchantmentInstance {
}
