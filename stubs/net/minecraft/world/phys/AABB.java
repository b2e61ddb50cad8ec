// Stand-in for AABB.
package net.minecraft.world.phys;

public class AABB {
}
