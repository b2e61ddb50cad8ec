/*
 * Sends a target entity id to the server, written with m_130130_ and read with m_130242_, so those
 * two calls must stay a matching pair. On the server, the raw id and the sending player go to
 * MaggotBrood.tryImplant on the main thread, with no check made here.
 */
package dev.lansavik.network;

import dev.lansavik.MaggotBrood;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ImplantBroodPacket(int targetEntityId) {
    static void encode(ImplantBroodPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.targetEntityId);
    }

    static ImplantBroodPacket decode(FriendlyByteBuf buf) {
        return new ImplantBroodPacket(buf.m_130242_());
    }

    static void handle(ImplantBroodPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            context.enqueueWork(() -> MaggotBrood.tryImplant(sender, packet.targetEntityId));
        }
        context.setPacketHandled(true);
    }
}
