// Stand-in for ThrowableItemProjectile.
package net.minecraft.world.entity.projectile;

public class ThrowableItemProjectile extends ThrowableProjectile {
}
