// Stand-in for StateDefinition.
package net.minecraft.world.level.block.state;

public class StateDefinition {
}
