// Stand-in for Vec3.
package net.minecraft.world.phys;

public class Vec3 {
}
