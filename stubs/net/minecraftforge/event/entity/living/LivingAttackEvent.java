// Stand-in for LivingAttackEvent.
package net.minecraftforge.event.entity.living;

public class LivingAttackEvent {
}
