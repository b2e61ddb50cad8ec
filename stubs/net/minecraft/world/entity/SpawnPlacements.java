// Stand-in for SpawnPlacements.
package net.minecraft.world.entity;

public class SpawnPlacements {
}
