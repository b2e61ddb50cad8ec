// Stand-in for HoeItem.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
}
