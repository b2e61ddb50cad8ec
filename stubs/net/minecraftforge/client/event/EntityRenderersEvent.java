// Stand-in for EntityRenderersEvent.
package net.minecraftforge.client.event;

public class EntityRenderersEvent {
}
