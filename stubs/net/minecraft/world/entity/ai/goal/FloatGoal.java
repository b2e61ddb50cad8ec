// Stand-in for Minecraft's FloatGoal: wants to run while the mob is in water or lava (never, as the stand-in has no fluids).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        return this.mob.m_20072_() || this.mob.m_20077_();
    }
}
