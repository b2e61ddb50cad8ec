/*
 * Armour materials for the worm, crowncap, backtide and funeral pieces. Each supplies per-piece
 * durability and defense, enchantability, equip sound, repair ingredient, toughness and knockback
 * resistance through the ArmorMaterial interface.
 */
package dev.lansavik;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public enum MaggotArmorMaterial implements ArmorMaterial {
    /**
     * Arguments are name, durability multiplier, per-piece defense, enchantment value, equip
     * sound, toughness and knockback resistance. A defense of 0 gives that piece no armour points.
     */
    WORM("worm", 25, Map.of(ArmorItem.Type.BOOTS, 2, ArmorItem.Type.LEGGINGS, 6, ArmorItem.Type.CHESTPLATE, 7, ArmorItem.Type.HELMET, 3), 12, SoundEvents.f_11677_, 1.0F, 0.02F),
    CROWNCAP("crowncap", 18, Map.of(ArmorItem.Type.BOOTS, 0, ArmorItem.Type.LEGGINGS, 0, ArmorItem.Type.CHESTPLATE, 0, ArmorItem.Type.HELMET, 2), 20, SoundEvents.f_11678_, 0.0F, 0.0F),
    BACKTIDE("backtide", 34, Map.of(ArmorItem.Type.BOOTS, 0, ArmorItem.Type.LEGGINGS, 0, ArmorItem.Type.CHESTPLATE, 8, ArmorItem.Type.HELMET, 0), 17, SoundEvents.f_11672_, 3.0F, 0.08F),
    FUNERAL("funeral", 30, Map.of(ArmorItem.Type.BOOTS, 0, ArmorItem.Type.LEGGINGS, 0, ArmorItem.Type.CHESTPLATE, 0, ArmorItem.Type.HELMET, 4), 18, SoundEvents.f_11679_, 1.5F, 0.04F);

    private final String name;
    private final int durabilityMultiplier;
    private final Map<ArmorItem.Type, Integer> defenses;
    private final int enchantmentValue;
    private final SoundEvent equipSound;
    private final float toughness;
    private final float knockbackResistance;

    MaggotArmorMaterial(String name, int durabilityMultiplier, Map<ArmorItem.Type, Integer> defenses, int enchantmentValue, SoundEvent equipSound, float toughness, float knockbackResistance) {
        // Stored with the lansavik: namespace, so WORM reports lansavik:worm.
        this.name = "lansavik:" + name;
        this.durabilityMultiplier = durabilityMultiplier;
        // Copied into an EnumMap keyed by piece type; a type absent from the map reads as 0
        // defense.
        this.defenses = new EnumMap<>(defenses);
        this.enchantmentValue = enchantmentValue;
        this.equipSound = equipSound;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        // Durability is a per-piece base times the multiplier. For WORM's 25, that gives boots
        // 325, leggings 375, chestplate 400 and helmet 275.
        return switch (type) {
            case BOOTS -> 13 * durabilityMultiplier;
            case LEGGINGS -> 15 * durabilityMultiplier;
            case CHESTPLATE -> 16 * durabilityMultiplier;
            case HELMET -> 11 * durabilityMultiplier;
        };
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return defenses.getOrDefault(type, 0);
    }

    @Override
    public int m_6646_() {
        return enchantmentValue;
    }

    @Override
    public SoundEvent m_7344_() {
        return equipSound;
    }

    @Override
    public Ingredient m_6230_() {
        // The repair ingredient is looked up from MaggotItems on each call, with one item per
        // material.
        return switch (this) {
            case WORM -> Ingredient.m_43929_(MaggotItems.WORM_INGOT.get());
            case CROWNCAP -> Ingredient.m_43929_(MaggotItems.DUSK_CAP.get());
            case BACKTIDE -> Ingredient.m_43929_(MaggotItems.MIRE_PEARL.get());
            case FUNERAL -> Ingredient.m_43929_(MaggotItems.MARROW_SHARD.get());
        };
    }

    @Override
    public String m_6082_() {
        return name;
    }

    @Override
    public float m_6651_() {
        return toughness;
    }

    @Override
    public float m_6649_() {
        return knockbackResistance;
    }
}
