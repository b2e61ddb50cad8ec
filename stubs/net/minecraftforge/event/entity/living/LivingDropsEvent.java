// Stand-in for LivingDropsEvent.
package net.minecraftforge.event.entity.living;

public class LivingDropsEvent {
}
