// Stand-in for ChunkEvent.
package net.minecraftforge.event.level;

public class ChunkEvent {
}
