// Stand-in for Blaze3D's Window: just the GUI-scaled size (427 x 240 = 854 x 480 at GUI scale 2); no real window.
package com.mojang.blaze3d.platform;

public class Window {
    public int guiScaledWidth = 427;
    public int guiScaledHeight = 240;

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
