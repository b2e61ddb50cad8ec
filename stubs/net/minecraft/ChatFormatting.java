// Stand-in for Minecraft's ChatFormatting: the chat colours the mod styles text with.
package net.minecraft;

/**
 * Members and ordinals differ from Minecraft's ChatFormatting.
 */
public enum ChatFormatting {
    DARK_GREEN,
    DARK_AQUA,
    DARK_PURPLE,
    GOLD,
    GRAY,
    DARK_GRAY,
    BLUE,
    GREEN,
    AQUA,
    RED,
    LIGHT_PURPLE,
    YELLOW
}
