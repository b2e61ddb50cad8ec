// Stand-in for Minecraft's RecipeManager: recipes by id, filled by the host's data loader; no matching engine.
package net.minecraft.world.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> byName = new LinkedHashMap<>();

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation recipeId) {
        return Optional.ofNullable(byName.get(recipeId));
    }

    public void m_44024_(Iterable<Recipe<?>> recipes) {
        byName.clear();
        for (Recipe<?> recipe : recipes) {
            // Duplicate ids overwrite here; Minecraft throws IllegalStateException.
            byName.put(recipe.m_6423_(), recipe);
        }
    }
}
