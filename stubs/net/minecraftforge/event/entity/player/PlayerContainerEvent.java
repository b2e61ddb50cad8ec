// Stand-in for PlayerContainerEvent.
package net.minecraftforge.event.entity.player;

public class PlayerContainerEvent {
}
