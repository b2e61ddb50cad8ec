// Stand-in for RenderHandEvent.
package net.minecraftforge.client.event;

public class RenderHandEvent {
}
