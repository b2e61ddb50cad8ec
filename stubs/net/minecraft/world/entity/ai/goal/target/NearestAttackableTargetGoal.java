// Stand-in for Minecraft's NearestAttackableTargetGoal: every ~10 ticks picks the nearest attackable entity of the class within follow range (optionally in sight) as the target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    @Nullable
    private LivingEntity candidate;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (this.mob.m_217043_().m_188503_(10) != 0) {
            return false;
        }
        double range = this.getFollowDistance();
        // Only the raw follow range counts here, while vanilla's targeting conditions also shrink
        // it for invisible or sneaking targets.
        this.candidate = this.mob.m_9236_().m_6443_(this.targetType, this.mob.m_20191_().m_82377_(range, 4.0D, range),
                        entity -> entity != this.mob && this.mob.m_6779_(entity)
                                && (!this.mustSee || this.mob.m_142582_(entity)))
                .stream()
                .min(Comparator.comparingDouble(this.mob::m_20280_))
                .orElse(null);
        return this.candidate != null;
    }

    @Override
    public void m_8056_() {
        this.mob.m_6710_(this.candidate);
    }
}
