// Stand-in for SwordItem.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
}
