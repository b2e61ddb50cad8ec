// Stand-in for Villager.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;

public class Villager extends AgeableMob {
}
