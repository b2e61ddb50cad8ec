// Stand-in for Minecraft's AbstractHorse: an animal with the base horse attributes and the spawn-time attribute roll hook.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal {
    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_30627_() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22288_, 0.7D)
                .m_22268_(Attributes.f_22276_, 53.0D)
                .m_22268_(Attributes.f_22279_, 0.225D);
    }

    protected void m_214179_(RandomSource random) {
    }
}
