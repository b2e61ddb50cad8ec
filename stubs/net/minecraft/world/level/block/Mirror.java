// Stand-in for Mirror.
package net.minecraft.world.level.block;

public enum Mirror {
}
