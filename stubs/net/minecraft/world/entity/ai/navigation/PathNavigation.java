// Stand-in for Minecraft's PathNavigation: pathfinding is inert, so no path is ever found and stop() has nothing to clear.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        return false;
    }

    public void m_26573_() {
    }
}
