// Stand-in for EntityHitResult.
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
}
