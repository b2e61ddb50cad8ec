// Stand-in for DiggerItem.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
}
