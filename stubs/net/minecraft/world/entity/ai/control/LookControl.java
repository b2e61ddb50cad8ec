// Stand-in for Minecraft's LookControl: on its tick the mob's head turns toward the entity it was told to look at.
package net.minecraft.world.entity.ai.control;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    @Nullable
    private Entity lookAt;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity entity, float maxYRotStep, float maxXRotStep) {
        this.lookAt = entity;
    }

    public void tick() {
        if (this.lookAt == null) {
            return;
        }
        double dx = this.lookAt.m_20185_() - this.mob.m_20185_();
        double dz = this.lookAt.m_20189_() - this.mob.m_20189_();
        this.mob.f_20885_ = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        this.lookAt = null;
    }
}
