// Stand-in for ForgeRegistries.
package net.minecraftforge.registries;

public class ForgeRegistries {
}
