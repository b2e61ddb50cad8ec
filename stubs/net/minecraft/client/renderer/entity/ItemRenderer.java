// Stand-in for ItemRenderer.
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
