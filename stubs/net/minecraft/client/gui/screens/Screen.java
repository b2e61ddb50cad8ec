// Stand-in for Screen.
package net.minecraft.client.gui.screens;

public class Screen {
}
