// Stand-in for TieredItem.
package net.minecraft.world.item;

public class TieredItem extends Item {
}
