// Stand-in for EntityRenderers.
package net.minecraft.client.renderer.entity;

public class EntityRenderers {
}
