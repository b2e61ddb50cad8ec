// Stand-in for AbstractContainerMenu.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
}
