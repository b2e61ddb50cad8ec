// Stand-in for Climate.
package net.minecraft.world.level.biome;

public class Climate {
}
