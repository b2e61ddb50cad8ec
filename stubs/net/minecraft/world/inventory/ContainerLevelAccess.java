// Stand-in for ContainerLevelAccess.
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
}
