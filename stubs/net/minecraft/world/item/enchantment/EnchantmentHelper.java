// Stand-in for EnchantmentHelper.
package net.minecraft.world.item.enchantment;

public class EnchantmentHelper {
}
