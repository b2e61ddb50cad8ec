// Stand-in for SoundType.
package net.minecraft.world.level.block;

public class SoundType {
}
