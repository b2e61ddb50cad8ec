// Stand-in for Minecraft's RecipeSerializer: the registered type of a recipe (no JSON or network codec here).
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {
}
