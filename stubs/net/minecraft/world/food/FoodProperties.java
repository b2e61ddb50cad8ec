// Stand-in for Minecraft's FoodProperties: nutrition, saturation, meat/always-eat flags and effects with chances, built by its Builder.
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.effect.MobEffectInstance;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean meat;
    private final boolean canAlwaysEat;
    private final List<Pair<Supplier<MobEffectInstance>, Float>> effects;

    private FoodProperties(int nutrition, float saturationModifier, boolean meat, boolean canAlwaysEat,
            List<Pair<Supplier<MobEffectInstance>, Float>> effects) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.meat = meat;
        this.canAlwaysEat = canAlwaysEat;
        this.effects = List.copyOf(effects);
    }

    public int m_38744_() {
        return this.nutrition;
    }

    /**
     * Always false in this stub, since its Builder has no setter for meat, unlike Minecraft's
     * Builder.
     */
    public boolean m_38746_() {
        return this.meat;
    }

    // The effects eating gives, each freshly made, with its chance.
    public List<Pair<MobEffectInstance, Float>> m_38749_() {
        return this.effects.stream().map(effect -> Pair.of(effect.getFirst().get(), effect.getSecond())).toList();
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean meat;
        private boolean canAlwaysEat;
        private final List<Pair<Supplier<MobEffectInstance>, Float>> effects = new ArrayList<>();

        public Builder m_38760_(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public Builder m_38758_(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }

        /**
         * The flag is stored, but unlike Minecraft this stub has no getter for it or for the
         * saturation modifier.
         */
        public Builder m_38765_() {
            this.canAlwaysEat = true;
            return this;
        }

        public Builder effect(Supplier<MobEffectInstance> effect, float probability) {
            this.effects.add(Pair.of(effect, probability));
            return this;
        }

        public FoodProperties m_38767_() {
            return new FoodProperties(this.nutrition, this.saturationModifier, this.meat, this.canAlwaysEat, this.effects);
        }
    }
}
