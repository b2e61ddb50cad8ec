// Stand-in for SitWhenOrderedToGoal.
package net.minecraft.world.entity.ai.goal;

public class SitWhenOrderedToGoal {
}
