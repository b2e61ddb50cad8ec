/*
 * Carries the backpack search query and row offset from client to server, where they refresh the
 * sender's open backpack menu.
 */
package dev.lansavik.network;

import dev.lansavik.MaggotBackpackMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record UpdateBackpackViewPacket(String query, int rowOffset) {
    /**
     * Passed as the limit to both the write and the read of the query string.
     */
    private static final int MAX_QUERY_LENGTH = 64;

    static void encode(UpdateBackpackViewPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.query, MAX_QUERY_LENGTH);
        // Negative offsets are sent as 0, and decode raises them to 0 again on receipt.
        buf.m_130130_(Math.max(0, packet.rowOffset));
    }

    static UpdateBackpackViewPacket decode(FriendlyByteBuf buf) {
        return new UpdateBackpackViewPacket(buf.m_130136_(MAX_QUERY_LENGTH), Math.max(0, buf.m_130242_()));
    }

    static void handle(UpdateBackpackViewPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        // The sender is null when the packet arrives on a client, so nothing is queued there.
        if (sender != null) {
            context.enqueueWork(() -> {
                // The view updates only if the sender's current menu is a MaggotBackpackMenu;
                // otherwise the packet is dropped.
                if (sender.f_36096_ instanceof MaggotBackpackMenu menu) {
                    menu.updateView(sender, packet.query, packet.rowOffset);
                }
            });
        }
        context.setPacketHandled(true);
    }
}
