// Stand-in for RandomStrollGoal.
package net.minecraft.world.entity.ai.goal;

public class RandomStrollGoal {
}
