// Stand-in for EntityModelSet.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
