// Stand-in for Blocks.
package net.minecraft.world.level.block;

public class Blocks {
}
