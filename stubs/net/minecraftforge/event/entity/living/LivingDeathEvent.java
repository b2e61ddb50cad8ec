// Stand-in for LivingDeathEvent.
package net.minecraftforge.event.entity.living;

public class LivingDeathEvent {
}
