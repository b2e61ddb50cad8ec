// Stand-in for RenderPlayerEvent.
package net.minecraftforge.client.event;

public class RenderPlayerEvent {
}
