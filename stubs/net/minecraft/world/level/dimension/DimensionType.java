// Stand-in for Minecraft's DimensionType: fixed time, natural flag and vertical range of a dimension.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

public record DimensionType(OptionalLong f_63854_, boolean f_63858_, int minY, int height) {
}
