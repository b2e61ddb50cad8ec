// Stand-in for PickaxeItem.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
}
