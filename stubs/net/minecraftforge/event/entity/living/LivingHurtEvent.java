// Stand-in for LivingHurtEvent.
package net.minecraftforge.event.entity.living;

public class LivingHurtEvent {
}
