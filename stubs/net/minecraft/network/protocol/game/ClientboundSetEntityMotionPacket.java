// Stand-in for ClientboundSetEntityMotionPacket.
package net.minecraft.network.protocol.game;

public class ClientboundSetEntityMotionPacket {
}
