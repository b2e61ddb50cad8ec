// Stand-in for Minecraft's Vex: owner, bound origin and limited life (hurts itself each second once it runs out); no charge AI.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Vex extends Monster {
    private Mob owner;
    private BlockPos boundOrigin;
    private boolean hasLimitedLife;
    private int limitedLifeTicks;

    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (hasLimitedLife && --limitedLifeTicks <= 0) {
            limitedLifeTicks = 20;
            // Vanilla hurts with starvation damage, which this stand-in does not have: magic from itself instead.
            m_6469_(m_269291_().m_269104_(this, this), 1.0F);
        }
    }

    public Mob m_19749_() {
        return owner;
    }

    public void m_33994_(Mob newOwner) {
        this.owner = newOwner;
    }

    public void m_34033_(BlockPos origin) {
        this.boundOrigin = origin;
    }

    public void m_33987_(int lifeTicks) {
        this.hasLimitedLife = true;
        this.limitedLifeTicks = lifeTicks;
    }
}
