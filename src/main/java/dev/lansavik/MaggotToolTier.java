/*
 * Supplies a single tool tier, WORM, whose constructor arguments feed the Tier getters: 2250 uses,
 * mining speed 9, attack damage bonus 4, mining level 4 and enchantability 18. Repairs take a worm
 * ingot, looked up from its registry supplier each time the ingredient is requested.
 */
package dev.lansavik;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

public enum MaggotToolTier implements Tier {
    WORM(2250, 9.0F, 4.0F, 4, 18);

    private final int uses;
    private final float speed;
    private final float attackDamage;
    private final int level;
    private final int enchantmentValue;

    MaggotToolTier(int uses, float speed, float attackDamage, int level, int enchantmentValue) {
        this.uses = uses;
        this.speed = speed;
        this.attackDamage = attackDamage;
        this.level = level;
        this.enchantmentValue = enchantmentValue;
    }

    @Override
    public int m_6609_() {
        return uses;
    }

    @Override
    public float m_6624_() {
        return speed;
    }

    @Override
    public float m_6631_() {
        return attackDamage;
    }

    @Override
    public int m_6604_() {
        return level;
    }

    @Override
    public int m_6601_() {
        return enchantmentValue;
    }

    @Override
    public Ingredient m_6282_() {
        return Ingredient.m_43929_(MaggotItems.WORM_INGOT.get());
    }
}
