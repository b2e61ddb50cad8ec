/*
 * Carries no data: encode writes nothing and decode returns a new empty record, so the packet's
 * arrival alone is the request. On the server, handle queues MaggotMovement.activateSpeedBoost for
 * the sending player on the main thread.
 */
package dev.lansavik.network;

import dev.lansavik.MaggotMovement;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ActivateSpeedBoostPacket() {
    static void encode(ActivateSpeedBoostPacket packet, FriendlyByteBuf buf) {
    }

    static ActivateSpeedBoostPacket decode(FriendlyByteBuf buf) {
        return new ActivateSpeedBoostPacket();
    }

    static void handle(ActivateSpeedBoostPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        // The sender is null when no server player sent the packet.
        if (sender != null) {
            context.enqueueWork(() -> MaggotMovement.activateSpeedBoost(sender));
        }
        context.setPacketHandled(true);
    }
}
