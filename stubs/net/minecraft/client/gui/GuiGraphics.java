// Stand-in for Minecraft's GuiGraphics: records each draw call as a line of text in `calls`; no pixels.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Recorded lines leave out the drop-shadow flag and the texture UV and sheet size, though
 * Minecraft uses them when drawing.
 */
public class GuiGraphics {
    public final List<String> calls = new ArrayList<>();

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
        calls.add(String.format("fill %d %d %d %d %08x", minX, minY, maxX, maxY, color));
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        calls.add(String.format("blit %s %d %d %d %d", texture, x, y, width, height));
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    private int drawString(Font font, String text, int x, int y, int color) {
        calls.add(String.format("drawString %d %d %08x %s", x, y, color, text));
        return x + font.width(text);
    }
}
