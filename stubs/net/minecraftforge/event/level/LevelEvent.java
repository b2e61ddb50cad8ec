// Stand-in for LevelEvent.
package net.minecraftforge.event.level;

public class LevelEvent {
}
