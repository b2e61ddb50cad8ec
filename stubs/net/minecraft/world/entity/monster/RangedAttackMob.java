// Stand-in for RangedAttackMob.
package net.minecraft.world.entity.monster;

public interface RangedAttackMob {
}
