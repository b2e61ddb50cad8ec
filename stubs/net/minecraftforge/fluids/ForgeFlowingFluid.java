// Stand-in for ForgeFlowingFluid.
package net.minecraftforge.fluids;

import net.minecraft.world.level.material.FlowingFluid;

public class ForgeFlowingFluid extends FlowingFluid {
}
