// Stand-in for TickEvent.
package net.minecraftforge.event;

public class TickEvent {
}
