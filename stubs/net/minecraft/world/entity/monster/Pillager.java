// Stand-in for Pillager.
package net.minecraft.world.entity.monster;

public class Pillager extends Monster {
}
