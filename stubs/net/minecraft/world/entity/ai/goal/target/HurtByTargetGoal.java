// Stand-in for Minecraft's HurtByTargetGoal: targets the last living entity that hurt the mob (once per hit).
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob) {
        super(mob, true);
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = this.mob.lastHurtByMob();
        return attacker != null && this.mob.lastHurtByMobTimestamp() != this.timestamp && this.mob.m_6779_(attacker);
    }

    @Override
    public void m_8056_() {
        this.mob.m_6710_(this.mob.lastHurtByMob());
        this.timestamp = this.mob.lastHurtByMobTimestamp();
    }
}
