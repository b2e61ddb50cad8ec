/*
 * An empty request: nothing is encoded and decode makes a fresh record. When it reaches the server
 * with a sending player, handle queues MaggotBackpackMenu.open for that player on the main thread.
 * Without a sender nothing runs, but the packet is still marked handled.
 */
package dev.lansavik.network;

import dev.lansavik.MaggotBackpackMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record OpenBackpackPacket() {
    static void encode(OpenBackpackPacket packet, FriendlyByteBuf buf) {
    }

    static OpenBackpackPacket decode(FriendlyByteBuf buf) {
        return new OpenBackpackPacket();
    }

    static void handle(OpenBackpackPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            context.enqueueWork(() -> MaggotBackpackMenu.open(sender));
        }
        context.setPacketHandled(true);
    }
}
