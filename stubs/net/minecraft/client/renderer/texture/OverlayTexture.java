// Stand-in for OverlayTexture.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
