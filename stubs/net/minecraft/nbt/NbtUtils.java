// Stand-in for NbtUtils.
package net.minecraft.nbt;

public class NbtUtils {
}
