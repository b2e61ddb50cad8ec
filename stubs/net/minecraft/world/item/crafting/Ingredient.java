// Stand-in for Ingredient.
package net.minecraft.world.item.crafting;

public class Ingredient {
}
