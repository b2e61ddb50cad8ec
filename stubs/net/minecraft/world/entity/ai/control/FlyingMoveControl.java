// Stand-in for Minecraft's FlyingMoveControl: on its tick a mob told to move flies a step toward the wanted position, vertical included, at its flying speed times the speed modifier, the last step landing it there (turn limit and hover flag kept).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    /** Sets the motion to this tick's step toward the wanted position; without a new order the mob is not steered. */
    @Override
    public void tick() {
        if (!this.moveTo) {
            return;
        }
        this.moveTo = false;
        Vec3 way = this.wantedPosition.m_82546_(this.mob.m_20182_());
        double distance = way.m_82553_();
        double step = Math.min(this.mob.m_21133_(Attributes.f_22280_) * this.speedModifier, distance);
        this.mob.m_20256_(distance < 1.0E-7D ? Vec3.f_82478_ : way.m_82490_(step / distance));
    }
}
