// Stand-in for Button.
package net.minecraft.client.gui.components;

public class Button {
}
