// Stand-in for Minecraft's Animal: an ageable mob with the food and mating checks breeding goals ask.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    // No animal food is modelled here.
    public boolean m_6898_(ItemStack stack) {
        return false;
    }

    // Love mode is not modelled: any other animal of the same class.
    public boolean m_7848_(Animal other) {
        return other != this && other.getClass() == getClass();
    }
}
