// Stand-in for FoodProperties.
package net.minecraft.world.food;

public class FoodProperties {
}
