// Stand-in for CompoundTag.
package net.minecraft.nbt;

public class CompoundTag {
}
