// Stand-in for Minecraft's Mirror: structure placement mirroring (only no mirroring is used).
package net.minecraft.world.level.block;

public enum Mirror {
    NONE
}
