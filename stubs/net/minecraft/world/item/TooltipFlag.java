// Stand-in for Minecraft's TooltipFlag: passed to appendHoverText; carries nothing the mod reads.
package net.minecraft.world.item;

public interface TooltipFlag {
}
