// Stand-in for EditBox.
package net.minecraft.client.gui.components;

public class EditBox {
}
