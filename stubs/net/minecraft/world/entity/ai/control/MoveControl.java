// Stand-in for Minecraft's MoveControl: remembers where the mob wants to go and how fast; the stand-in does not steer by it (the navigation walks the mob).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    private Vec3 wantedPosition;
    private double speedModifier;

    public MoveControl(Mob mob) {
        this.mob = mob;
        this.wantedPosition = mob.m_20182_();
    }

    public void m_6849_(double x, double y, double z, double speedModifier) {
        this.wantedPosition = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
    }
}
