// Stand-in for PathfinderMob.
package net.minecraft.world.entity;

public class PathfinderMob extends Mob {
}
