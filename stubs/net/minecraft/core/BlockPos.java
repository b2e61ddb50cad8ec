// Stand-in for BlockPos.
package net.minecraft.core;

public class BlockPos extends Vec3i {
}
