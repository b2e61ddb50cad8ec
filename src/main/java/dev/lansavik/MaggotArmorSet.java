/*
 * Checks whether a player wears the full worm armour set and whether they may take human form.
 */
package dev.lansavik;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

public final class MaggotArmorSet {
    private MaggotArmorSet() {
    }

    /**
     * True only when all four slots hold the matching worm piece; any empty slot or other item
     * fails.
     */
    public static boolean isComplete(Player player) {
        return player.m_6844_(EquipmentSlot.HEAD).m_150930_(MaggotItems.WORM_HELMET.get())
                && player.m_6844_(EquipmentSlot.CHEST).m_150930_(MaggotItems.WORM_CHESTPLATE.get())
                && player.m_6844_(EquipmentSlot.LEGS).m_150930_(MaggotItems.WORM_LEGGINGS.get())
                && player.m_6844_(EquipmentSlot.FEET).m_150930_(MaggotItems.WORM_BOOTS.get());
    }

    /**
     * Human form is allowed either by the full set or by an equipped HUMAN_SHAPE enchantment.
     */
    public static boolean canUseHumanForm(Player player) {
        return isComplete(player) || MaggotEnchantments.hasEquipped(player, MaggotEnchantments.HUMAN_SHAPE);
    }
}
