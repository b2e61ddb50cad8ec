// Stand-in for AbstractArrow.
package net.minecraft.world.entity.projectile;

public class AbstractArrow extends Projectile {
}
