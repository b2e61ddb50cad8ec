// Stand-in for MobEffectInstance.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
