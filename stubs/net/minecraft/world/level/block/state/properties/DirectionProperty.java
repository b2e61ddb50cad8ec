// Stand-in for DirectionProperty.
package net.minecraft.world.level.block.state.properties;

public class DirectionProperty {
}
