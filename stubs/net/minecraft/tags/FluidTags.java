// Stand-in for FluidTags.
package net.minecraft.tags;

public class FluidTags {
}
