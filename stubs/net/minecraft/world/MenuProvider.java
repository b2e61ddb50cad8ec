// Stand-in for MenuProvider.
package net.minecraft.world;

public interface MenuProvider {
}
