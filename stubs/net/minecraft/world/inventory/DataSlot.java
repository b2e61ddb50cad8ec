// Stand-in for DataSlot.
package net.minecraft.world.inventory;

public class DataSlot {
}
