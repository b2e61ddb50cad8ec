/*
 * An Enchantment whose constructor passes rarity, category and slots straight through, and whose
 * four overrides return constants regardless of any state: m_6586_ gives 1, m_6591_ gives true,
 * and m_6594_ and m_6592_ give false.
 */
package dev.lansavik;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class MaggotSpecialEnchantment extends Enchantment {
    public MaggotSpecialEnchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot... slots) {
        super(rarity, category, slots);
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public boolean m_6591_() {
        return true;
    }

    @Override
    public boolean m_6594_() {
        return false;
    }

    @Override
    public boolean m_6592_() {
        return false;
    }
}
