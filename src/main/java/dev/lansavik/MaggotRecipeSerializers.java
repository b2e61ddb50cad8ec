/*
 * Declares the mod's recipe serializers in Forge's deferred registry under the lansavik namespace;
 * the entries are created only once SERIALIZERS is registered to the mod event bus.
 */
package dev.lansavik;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MaggotRecipeSerializers {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "lansavik");

    /**
     * SimpleCraftingRecipeSerializer builds the sulfuric acid bucket recipe from the constructor
     * reference alone, so the recipe data needs no extra fields.
     */
    public static final RegistryObject<RecipeSerializer<?>> SULFURIC_ACID_BUCKET =
            SERIALIZERS.register("sulfuric_acid_bucket",
                    () -> new SimpleCraftingRecipeSerializer<>(MaggotSulfuricAcidBucketRecipe::new));

    private MaggotRecipeSerializers() {
    }
}
