// Stand-in for DyeableLeatherItem.
package net.minecraft.world.item;

public interface DyeableLeatherItem {
}
