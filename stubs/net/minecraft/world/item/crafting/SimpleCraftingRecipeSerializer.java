// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: builds a special recipe from its id and category.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        this.constructor = constructor;
    }

    // What fromJson does with a special recipe's JSON (its "category"); the host's loader calls it.
    public T create(ResourceLocation recipeId, CraftingBookCategory category) {
        return constructor.create(recipeId, category);
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(ResourceLocation recipeId, CraftingBookCategory category);
    }
}
