// Stand-in for Arrow.
package net.minecraft.world.entity.projectile;

public class Arrow extends AbstractArrow {
}
