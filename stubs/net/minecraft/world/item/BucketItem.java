// Stand-in for BucketItem.
package net.minecraft.world.item;

public class BucketItem extends Item {
}
