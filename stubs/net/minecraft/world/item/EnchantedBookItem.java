// Stand-in for EnchantedBookItem.
package net.minecraft.world.item;

public class EnchantedBookItem extends Item {
}
