// Stand-in for ShovelItem.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
}
