// Stand-in for AgeableMob.
package net.minecraft.world.entity;

public class AgeableMob extends PathfinderMob {
}
