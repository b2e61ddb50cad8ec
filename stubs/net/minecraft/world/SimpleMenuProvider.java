// Stand-in for SimpleMenuProvider.
package net.minecraft.world;

public class SimpleMenuProvider {
}
