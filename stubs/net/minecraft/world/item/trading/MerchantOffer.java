// Stand-in for MerchantOffer.
package net.minecraft.world.item.trading;

public class MerchantOffer {
}
