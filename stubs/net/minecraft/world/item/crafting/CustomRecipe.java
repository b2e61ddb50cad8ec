// Stand-in for CustomRecipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

public class CustomRecipe implements Recipe<CraftingContainer> {
}
