// Stand-in for Minecraft's TargetGoal: keeps the mob's target while it can still be attacked and is within follow range; clears it on stop.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null || !this.mob.m_6779_(target)) {
            return false;
        }
        double range = this.getFollowDistance();
        return this.mob.m_20280_(target) <= range * range;
    }

    protected double getFollowDistance() {
        AttributeInstance followRange = this.mob.m_21051_(Attributes.f_22277_);
        return followRange == null ? 16.0D : followRange.m_22135_();
    }

    @Override
    public void m_8041_() {
        this.mob.m_6710_(null);
    }
}
