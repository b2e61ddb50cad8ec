// Stand-in for VillagerTrades.
package net.minecraft.world.entity.npc;

public class VillagerTrades {
}
