// Stand-in for Slot.
package net.minecraft.world.inventory;

public class Slot {
}
