// Stand-in for EntityEvent.
package net.minecraftforge.event.entity;

public class EntityEvent {
}
