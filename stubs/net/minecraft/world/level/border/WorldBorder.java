// Stand-in for Minecraft's WorldBorder: a square border centred on the origin (vanilla default size), checked against boxes and positions.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/**
 * Centre and size are fixed, so this border never moves or shrinks as Minecraft's can.
 */
public class WorldBorder {
    private final double centerX = 0.0;
    private final double centerZ = 0.0;
    private final double size = 5.9999968E7;

    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > this.minX() && pos.m_123341_() < this.maxX()
                && pos.m_123343_() + 1 > this.minZ() && pos.m_123343_() < this.maxZ();
    }

    public boolean m_61935_(AABB box) {
        return box.f_82291_ > this.minX() && box.f_82288_ < this.maxX()
                && box.f_82293_ > this.minZ() && box.f_82290_ < this.maxZ();
    }

    private double minX() {
        return this.centerX - this.size / 2.0;
    }

    private double maxX() {
        return this.centerX + this.size / 2.0;
    }

    private double minZ() {
        return this.centerZ - this.size / 2.0;
    }

    private double maxZ() {
        return this.centerZ + this.size / 2.0;
    }
}
