// Stand-in for Minecraft's EnchantmentHelper: reads enchantment levels from a stack's "Enchantments" tag.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        if (stack.m_41619_() || root == null || key == null || !root.m_128425_("Enchantments", 9)) {
            return 0;
        }
        ListTag enchantments = root.m_128437_("Enchantments", 10);
        for (int index = 0; index < enchantments.size(); index++) {
            CompoundTag entry = enchantments.m_128728_(index);
            // Compares raw strings; vanilla parses the id first, so an id without a namespace
            // still matches there.
            if (key.toString().equals(entry.m_128461_("id"))) {
                return Math.max(0, Math.min(255, entry.m_128448_("lvl")));
            }
        }
        return 0;
    }
}
