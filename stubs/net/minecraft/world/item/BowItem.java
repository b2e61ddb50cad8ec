// Stand-in for BowItem.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
}
