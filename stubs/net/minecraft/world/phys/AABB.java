// Stand-in for Minecraft's AABB: an immutable axis-aligned box with real inflate/move/expand math.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * No equals or hashCode is defined here, so two boxes with the same six bounds compare unequal.
 * The game's AABB compares its bounds.
 */
public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(BlockPos position) {
        this(position.m_123341_(), position.m_123342_(), position.m_123343_(),
                position.m_123341_() + 1, position.m_123342_() + 1, position.m_123343_() + 1);
    }

    public AABB(Vec3 corner, Vec3 oppositeCorner) {
        this(corner.f_82479_, corner.f_82480_, corner.f_82481_,
                oppositeCorner.f_82479_, oppositeCorner.f_82480_, oppositeCorner.f_82481_);
    }

    public AABB m_82377_(double growX, double growY, double growZ) {
        return new AABB(f_82288_ - growX, f_82289_ - growY, f_82290_ - growZ,
                f_82291_ + growX, f_82292_ + growY, f_82293_ + growZ);
    }

    public AABB m_82400_(double grow) {
        return m_82377_(grow, grow, grow);
    }

    public AABB m_82386_(double dx, double dy, double dz) {
        return new AABB(f_82288_ + dx, f_82289_ + dy, f_82290_ + dz, f_82291_ + dx, f_82292_ + dy, f_82293_ + dz);
    }

    public AABB m_82383_(Vec3 offset) {
        return m_82386_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
    }

    public AABB m_82369_(Vec3 reach) {
        double minX = f_82288_ + Math.min(0.0D, reach.f_82479_);
        double minY = f_82289_ + Math.min(0.0D, reach.f_82480_);
        double minZ = f_82290_ + Math.min(0.0D, reach.f_82481_);
        double maxX = f_82291_ + Math.max(0.0D, reach.f_82479_);
        double maxY = f_82292_ + Math.max(0.0D, reach.f_82480_);
        double maxZ = f_82293_ + Math.max(0.0D, reach.f_82481_);
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2.0D, (f_82289_ + f_82292_) / 2.0D, (f_82290_ + f_82293_) / 2.0D);
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", "
                + f_82293_ + "]";
    }
}
