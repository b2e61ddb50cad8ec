/*
 * Maps an item stack to an attack style based on the item it holds.
 */
package dev.lansavik;

import net.minecraft.world.item.ItemStack;

public enum MaggotWeaponAttackStyle {
    NONE,
    STARBREAKER_SMASH,
    VOIDFOLD_SWEEP,
    WHITE_SPINE_THRUST;

    public static MaggotWeaponAttackStyle from(ItemStack stack) {
        // The Starbreaker variant smashes and every other boss weapon variant sweeps; items that
        // are neither a boss weapon nor the lance get NONE.
        if (stack.m_41720_() instanceof MaggotBossWeaponItem weapon) {
            return weapon.getVariant() == MaggotBossWeaponItem.Variant.HELLFORGE_STARBREAKER
                    ? STARBREAKER_SMASH
                    : VOIDFOLD_SWEEP;
        }
        if (stack.m_41720_() instanceof MaggotWhiteSpineLanceItem) {
            return WHITE_SPINE_THRUST;
        }
        return NONE;
    }
}
