// Stand-in for LivingFallEvent.
package net.minecraftforge.event.entity.living;

public class LivingFallEvent {
}
