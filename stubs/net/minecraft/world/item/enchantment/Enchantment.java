// Stand-in for Minecraft's Enchantment: rarity, category, slots and the overridable level/treasure rules.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;

public abstract class Enchantment {
    private final Rarity rarity;
    private final EnchantmentCategory category;
    private final EquipmentSlot[] slots;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.category = category;
        this.slots = slots;
    }

    public int m_6586_() {
        return 1;
    }

    public boolean m_6591_() {
        return false;
    }

    public boolean m_6594_() {
        return true;
    }

    public boolean m_6592_() {
        return true;
    }

    /**
     * Only two of vanilla's four rarities exist here; COMMON and UNCOMMON are absent.
     */
    public enum Rarity {
        RARE,
        VERY_RARE
    }
}
