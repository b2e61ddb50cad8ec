// Stand-in for FollowOwnerGoal.
package net.minecraft.world.entity.ai.goal;

public class FollowOwnerGoal {
}
