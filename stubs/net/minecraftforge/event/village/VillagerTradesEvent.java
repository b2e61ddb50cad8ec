// Stand-in for VillagerTradesEvent.
package net.minecraftforge.event.village;

public class VillagerTradesEvent {
}
