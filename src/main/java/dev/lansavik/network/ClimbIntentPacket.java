/*
 * Sends one boolean, the climb intent, to the server, so encode and decode must write and read
 * that single boolean in the same order. On the server, handle passes the value to
 * MaggotMovement.setClimbIntent for the sending player, queued to the main thread. Without a
 * sender nothing runs.
 */
package dev.lansavik.network;

import dev.lansavik.MaggotMovement;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ClimbIntentPacket(boolean climbing) {
    static void encode(ClimbIntentPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.climbing);
    }

    static ClimbIntentPacket decode(FriendlyByteBuf buf) {
        return new ClimbIntentPacket(buf.readBoolean());
    }

    static void handle(ClimbIntentPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            context.enqueueWork(() -> MaggotMovement.setClimbIntent(sender, packet.climbing));
        }
        context.setPacketHandled(true);
    }
}
