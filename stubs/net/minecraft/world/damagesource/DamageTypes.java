// Stand-in for DamageTypes.
package net.minecraft.world.damagesource;

public class DamageTypes {
}
