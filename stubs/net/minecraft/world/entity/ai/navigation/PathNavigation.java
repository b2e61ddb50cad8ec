// Stand-in for Minecraft's PathNavigation: a straight-line walk toward an entity (no obstacle search), stepped each server tick on the ground at movement speed times the speed modifier until the mob's box meets the entity's or stop().
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable
    private Entity target;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        this.target = entity;
        this.speedModifier = speedModifier;
        return true;
    }

    /** isDone: no walk under way. */
    public boolean m_26571_() {
        return this.target == null;
    }

    public void m_26573_() {
        this.target = null;
    }

    /** tick, from Mob's serverAiStep after the goals: only with footing (on the ground and not rising, or no-gravity), sets the horizontal motion toward the target; at it, stops there. */
    public void m_7638_() {
        if (this.target == null) {
            return;
        }
        if (this.target.m_213877_() || this.target.m_9236_() != this.mob.m_9236_()) {
            this.target = null;
            return;
        }
        Vec3 motion = this.mob.m_20184_();
        if (!this.mob.m_20068_() && (!this.mob.m_20096_() || motion.f_82480_ > 0.0D)) {
            return;
        }
        double dx = this.target.m_20185_() - this.mob.m_20185_();
        double dz = this.target.m_20189_() - this.mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double reach = (this.mob.m_20205_() + this.target.m_20205_()) / 2.0D;
        if (distance <= reach) {
            this.target = null;
            this.mob.m_20334_(0.0D, motion.f_82480_, 0.0D);
            return;
        }
        double step = Math.min(this.mob.m_21133_(Attributes.f_22279_) * this.speedModifier, distance - reach);
        this.mob.m_20334_(dx / distance * step, motion.f_82480_, dz / distance * step);
    }
}
