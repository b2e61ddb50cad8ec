// Stand-in for GuiGraphics.
package net.minecraft.client.gui;

public class GuiGraphics {
}
