// Stand-in for Minecraft's Font: a fixed 6 px per character width; drawing emits nothing.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

/**
 * A narrow i and a wide W both measure 6 px here, unlike Minecraft's Font, which gives each glyph
 * its own width.
 */
public class Font {
    private static final int CHARACTER_WIDTH = 6;

    public int m_92852_(Component text) {
        return width(text.getString());
    }

    public String m_92834_(String text, int maxWidth) {
        int characters = Math.max(0, Math.min(text.length(), maxWidth / CHARACTER_WIDTH));
        return text.substring(0, characters);
    }

    public int m_272077_(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource buffers, DisplayMode displayMode, int backgroundColor, int packedLight) {
        return (int) x + m_92852_(text);
    }

    int width(String text) {
        return text.length() * CHARACTER_WIDTH;
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH
    }
}
