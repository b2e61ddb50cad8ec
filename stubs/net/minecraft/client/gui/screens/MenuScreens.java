// Stand-in for MenuScreens.
package net.minecraft.client.gui.screens;

public class MenuScreens {
}
