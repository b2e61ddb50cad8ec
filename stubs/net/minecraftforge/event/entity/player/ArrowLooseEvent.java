// Stand-in for ArrowLooseEvent.
package net.minecraftforge.event.entity.player;

public class ArrowLooseEvent {
}
