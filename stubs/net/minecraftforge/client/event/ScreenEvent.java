// Stand-in for ScreenEvent.
package net.minecraftforge.client.event;

public class ScreenEvent {
}
