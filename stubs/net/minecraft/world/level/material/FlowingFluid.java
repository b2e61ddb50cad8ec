// Stand-in for FlowingFluid.
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
}
