// Stand-in for Vex.
package net.minecraft.world.entity.monster;

public class Vex extends Monster {
}
