/*
 * Carries no payload; its arrival asks the server to toggle the sender's form. On the server,
 * handle queues MaggotState.toggleHumanForm for the sending player on the main thread, so each
 * packet received leads to exactly one toggle call.
 */
package dev.lansavik.network;

import dev.lansavik.MaggotState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ToggleHumanFormPacket() {
    static void encode(ToggleHumanFormPacket packet, FriendlyByteBuf buf) {
    }

    static ToggleHumanFormPacket decode(FriendlyByteBuf buf) {
        return new ToggleHumanFormPacket();
    }

    static void handle(ToggleHumanFormPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            context.enqueueWork(() -> MaggotState.toggleHumanForm(sender));
        }
        context.setPacketHandled(true);
    }
}
