// Stand-in for Rotation.
package net.minecraft.world.level.block;

public enum Rotation {
}
