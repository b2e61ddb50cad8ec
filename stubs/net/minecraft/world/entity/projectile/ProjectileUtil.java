// Stand-in for ProjectileUtil.
package net.minecraft.world.entity.projectile;

public class ProjectileUtil {
}
