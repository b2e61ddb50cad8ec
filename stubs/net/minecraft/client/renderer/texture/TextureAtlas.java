// Stand-in for TextureAtlas.
package net.minecraft.client.renderer.texture;

public class TextureAtlas {
}
