// Stand-in for ThrowableProjectile.
package net.minecraft.world.entity.projectile;

public class ThrowableProjectile extends Projectile {
}
