// Stand-in for CollisionContext.
package net.minecraft.world.phys.shapes;

public class CollisionContext {
}
