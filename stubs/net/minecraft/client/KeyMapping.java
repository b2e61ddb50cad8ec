// Stand-in for Minecraft's KeyMapping: name, key code, category, held state and a queue of clicks; the host presses it with m_7249_.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final int keyCode;
    private final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** Host entry (Minecraft's setDown): the key goes down or up; each press queues one click. */
    public void m_7249_(boolean down) {
        if (down && !isDown) {
            clickCount++;
        }
        isDown = down;
    }

    public boolean m_90857_() {
        return isDown;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** The key's display name: the character for printable GLFW key codes, else "key.<code>". */
    public Component m_90863_() {
        boolean printable = keyCode >= 32 && keyCode <= 96;
        return Component.m_237113_(printable ? String.valueOf((char) keyCode) : "key." + keyCode);
    }

    @Override
    public String toString() {
        return name + " (" + category + ")";
    }
}
