// Stand-in for LivingEntity.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
}
