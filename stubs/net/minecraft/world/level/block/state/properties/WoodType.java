// Stand-in for WoodType.
package net.minecraft.world.level.block.state.properties;

public class WoodType {
}
