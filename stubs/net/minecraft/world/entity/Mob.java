// Stand-in for Mob.
package net.minecraft.world.entity;

public class Mob extends LivingEntity {
}
