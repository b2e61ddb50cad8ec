// Stand-in for Minecraft's Packet: a message for a packet listener; this host sends none over a wire.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
