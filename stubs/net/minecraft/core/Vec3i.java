// Stand-in for Vec3i.
package net.minecraft.core;

public class Vec3i {
}
