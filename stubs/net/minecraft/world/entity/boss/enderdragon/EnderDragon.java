// Stand-in for EnderDragon.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.Mob;

public class EnderDragon extends Mob implements Enemy {
}
