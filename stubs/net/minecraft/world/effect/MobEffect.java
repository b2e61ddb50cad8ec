// Stand-in for Minecraft's MobEffect: an effect kind with its category and color (no per-tick effect logic).
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final String name;

    MobEffect(String name, MobEffectCategory category, int color) {
        this.name = name;
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() {
        return this.category;
    }

    @Override
    public String toString() {
        return "effect.minecraft." + this.name;
    }
}
