// Stand-in for Minecraft's ProjectileUtil: the entity ray pick, as a plain segment-against-bounding-box test.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    // The nearest entity in searchBox (passing filter, not the shooter) whose box the segment start-end enters
    // within maxDistanceSquared of start; an entity whose box already holds start counts at distance 0.
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB searchBox,
                                           Predicate<Entity> filter, double maxDistanceSquared) {
        Entity hitEntity = null;
        Vec3 hitPoint = null;
        double nearest = maxDistanceSquared;
        for (Entity candidate : shooter.m_9236_().m_6443_(Entity.class, searchBox, filter)) {
            if (candidate == shooter) {
                continue;
            }
            // Minecraft inflates each candidate's box by its pick radius before these tests, but
            // this stub uses the bare bounding box.
            AABB box = candidate.m_20191_();
            if (contains(box, start)) {
                if (nearest >= 0.0D) {
                    hitEntity = candidate;
                    hitPoint = start;
                    nearest = 0.0D;
                }
                continue;
            }
            Vec3 entry = clip(box, start, end);
            if (entry != null) {
                double distance = start.m_82557_(entry);
                if (distance < nearest) {
                    hitEntity = candidate;
                    hitPoint = entry;
                    nearest = distance;
                }
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPoint);
    }

    private static boolean contains(AABB box, Vec3 point) {
        return point.f_82479_ >= box.f_82288_ && point.f_82479_ < box.f_82291_
                && point.f_82480_ >= box.f_82289_ && point.f_82480_ < box.f_82292_
                && point.f_82481_ >= box.f_82290_ && point.f_82481_ < box.f_82293_;
    }

    // Where the segment first enters the box, or null (slab test).
    private static Vec3 clip(AABB box, Vec3 start, Vec3 end) {
        double[] from = {start.f_82479_, start.f_82480_, start.f_82481_};
        double[] delta = {end.f_82479_ - start.f_82479_, end.f_82480_ - start.f_82480_, end.f_82481_ - start.f_82481_};
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double enter = 0.0D;
        double exit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0.0D) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) {
                    return null;
                }
                continue;
            }
            double near = (min[axis] - from[axis]) / delta[axis];
            double far = (max[axis] - from[axis]) / delta[axis];
            if (near > far) {
                double swap = near;
                near = far;
                far = swap;
            }
            enter = Math.max(enter, near);
            exit = Math.min(exit, far);
            if (enter > exit) {
                return null;
            }
        }
        return new Vec3(from[0] + delta[0] * enter, from[1] + delta[1] * enter, from[2] + delta[2] * enter);
    }
}
