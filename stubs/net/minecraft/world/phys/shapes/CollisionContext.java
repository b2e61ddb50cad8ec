// Stand-in for Minecraft's CollisionContext: the context passed to shape queries; only the entity-less one exists.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {
    };

    static CollisionContext m_82749_() {
        return EMPTY;
    }
}
