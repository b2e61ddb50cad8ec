// Stand-in for VoxelShape.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
