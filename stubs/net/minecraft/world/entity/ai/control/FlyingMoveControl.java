// Stand-in for FlyingMoveControl.
package net.minecraft.world.entity.ai.control;

public class FlyingMoveControl {
}
