// Stand-in for Feature.
package net.minecraft.world.level.levelgen.feature;

public class Feature<FC> {
}
