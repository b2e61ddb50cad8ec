// Stand-in for Items.
package net.minecraft.world.item;

public class Items {
}
