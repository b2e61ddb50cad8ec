// Stand-in for Minecraft's MoveControl: holds where the mob was told to go and how fast for one tick (vanilla's MOVE_TO, used up by the tick: WAIT); the base control does not steer (the navigation walks ground mobs).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    protected Vec3 wantedPosition;
    protected double speedModifier;
    protected boolean moveTo;

    public MoveControl(Mob mob) {
        this.mob = mob;
        this.wantedPosition = mob.m_20182_();
    }

    public void m_6849_(double x, double y, double z, double speedModifier) {
        this.wantedPosition = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        this.moveTo = true;
    }

    /** tick, from Mob's serverAiStep after the navigation and customServerAiStep: the order is used up. */
    public void tick() {
        this.moveTo = false;
    }
}
