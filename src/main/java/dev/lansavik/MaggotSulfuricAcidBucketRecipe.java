/*
 * Defines a shapeless crafting recipe that turns exactly one water bucket and one blaze powder, in
 * any slots, into a sulfuric acid bucket. matches scans the grid and rejects any extra or
 * duplicate item. assemble and the result getter build the output, and getRemainingItems leaves
 * nothing behind. The Container-typed methods at the end cast and forward to the crafting-specific
 * versions.
 */
package dev.lansavik;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class MaggotSulfuricAcidBucketRecipe extends CustomRecipe {
    /**
     * Ingredient list reported for the recipe: an empty ingredient, the water bucket and the blaze
     * powder. matches does not consult it.
     */
    private static final NonNullList<Ingredient> INGREDIENTS = NonNullList.m_122783_(
            Ingredient.f_43901_,
            Ingredient.m_43929_(Items.f_42447_),
            Ingredient.m_43929_(Items.f_42593_));

    public MaggotSulfuricAcidBucketRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    public boolean matches(CraftingContainer container, Level level) {
        boolean waterBucket = false;
        boolean blazePowder = false;

        // Each flag accepts its item once, so a second water bucket or blaze powder, or any other
        // item, fails the whole match. Example: bucket, powder, powder returns false.
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }

            if (stack.m_150930_(Items.f_42447_) && !waterBucket) {
                waterBucket = true;
                continue;
            }

            if (stack.m_150930_(Items.f_42593_) && !blazePowder) {
                blazePowder = true;
                continue;
            }

            return false;
        }

        return waterBucket && blazePowder;
    }

    public ItemStack assemble(CraftingContainer container, RegistryAccess registryAccess) {
        return new ItemStack(MaggotItems.SULFURIC_ACID_BUCKET.get());
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Two slots are enough for the two ingredients, so a 1x2 or 2x1 grid also qualifies.
        return width * height >= 2;
    }

    // The water bucket is consumed, so no container items are returned.
    public NonNullList<ItemStack> getRemainingItems(CraftingContainer container) {
        return NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return new ItemStack(MaggotItems.SULFURIC_ACID_BUCKET.get());
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return INGREDIENTS;
    }

    @Override
    public boolean m_5598_() {
        // Returning false keeps the recipe from being treated as special, so it can appear in the
        // recipe book.
        return false;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return MaggotRecipeSerializers.SULFURIC_ACID_BUCKET.get();
    }

    // Recipe interface entry points delegating to the crafting-container versions above.
    public NonNullList<ItemStack> m_7457_(Container container) {
        return getRemainingItems((CraftingContainer) container);
    }

    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return assemble((CraftingContainer) container, access);
    }

    public boolean m_5818_(Container container, Level level) {
        return matches((CraftingContainer) container, level);
    }
}
