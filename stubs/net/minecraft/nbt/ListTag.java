// Stand-in for ListTag.
package net.minecraft.nbt;

public class ListTag {
}
