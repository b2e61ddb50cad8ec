// Stand-in for PlayerEvent.
package net.minecraftforge.event.entity.player;

public class PlayerEvent {
}
