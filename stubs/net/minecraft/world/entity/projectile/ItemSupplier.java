// Stand-in for ItemSupplier.
package net.minecraft.world.entity.projectile;

public interface ItemSupplier {
}
