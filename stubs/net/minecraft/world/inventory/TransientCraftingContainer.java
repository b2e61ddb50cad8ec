// Stand-in for TransientCraftingContainer.
package net.minecraft.world.inventory;

public class TransientCraftingContainer implements CraftingContainer {
}
