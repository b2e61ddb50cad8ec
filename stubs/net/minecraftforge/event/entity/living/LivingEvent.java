// Stand-in for LivingEvent.
package net.minecraftforge.event.entity.living;

public class LivingEvent {
}
