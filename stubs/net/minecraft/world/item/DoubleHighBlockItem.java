// Stand-in for DoubleHighBlockItem.
package net.minecraft.world.item;

public class DoubleHighBlockItem extends BlockItem {
}
