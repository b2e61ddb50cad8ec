// Stand-in for BlockEvent.
package net.minecraftforge.event.level;

public class BlockEvent {
}
