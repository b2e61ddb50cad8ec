// Stand-in for Forge's ProjectileImpactEvent: a projectile is about to hit; cancel skips its onHit.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ProjectileImpactEvent extends EntityEvent {
    private final HitResult rayTraceResult;
    private final Projectile projectile;

    public ProjectileImpactEvent(Projectile projectile, HitResult rayTraceResult) {
        super(projectile);
        this.rayTraceResult = rayTraceResult;
        this.projectile = projectile;
    }

    public HitResult getRayTraceResult() {
        return rayTraceResult;
    }

    public Projectile getProjectile() {
        return projectile;
    }
}
