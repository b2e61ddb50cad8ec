// Stand-in for RenderArmEvent.
package net.minecraftforge.client.event;

public class RenderArmEvent {
}
