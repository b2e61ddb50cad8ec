/*
 * Carries one player's maggot state from the server to clients. from gathers the entity id,
 * length, biomass, growth cost, bonus hearts, human-form flag and rendered item snapshot. encode
 * writes these fields and decode reads them back in the same order, so the two must change
 * together. handle passes the result to ClientMaggotData on the client's main thread.
 */
package dev.lansavik.network;

import dev.lansavik.MaggotInventory;
import dev.lansavik.MaggotState;
import dev.lansavik.client.ClientMaggotData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Each item pairs a body index with its stack; the list goes over the wire as a count followed by
 * that many index/stack pairs.
 */
public record SyncMaggotStatePacket(
        int entityId,
        int length,
        int biomass,
        int growthCost,
        int permanentBonusHearts,
        boolean humanForm,
        List<MaggotInventory.IndexedItem> items
) {
    static SyncMaggotStatePacket from(ServerPlayer player) {
        return new SyncMaggotStatePacket(
                player.m_19879_(),
                MaggotNetwork.length(player),
                MaggotState.getBiomass(player),
                MaggotState.getGrowthCost(player),
                MaggotState.getPermanentBonusHearts(player),
                MaggotState.isHumanForm(player),
                MaggotInventory.snapshotRenderedItems(player)
        );
    }

    static void encode(SyncMaggotStatePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
        buf.m_130130_(packet.length);
        buf.m_130130_(packet.biomass);
        buf.m_130130_(packet.growthCost);
        buf.m_130130_(packet.permanentBonusHearts);
        buf.writeBoolean(packet.humanForm);
        // The count prefix tells decode how many index/stack pairs follow.
        buf.m_130130_(packet.items.size());
        for (MaggotInventory.IndexedItem item : packet.items) {
            buf.m_130130_(item.bodyIndex());
            buf.m_130055_(item.stack());
        }
    }

    static SyncMaggotStatePacket decode(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        int length = buf.m_130242_();
        int biomass = buf.m_130242_();
        int growthCost = buf.m_130242_();
        int permanentBonusHearts = buf.m_130242_();
        boolean humanForm = buf.readBoolean();

        // The count read from the buffer is bounded to 0..512 before it sizes the list, so a
        // negative count yields an empty list and a count of 1000 yields 512 reads.
        int itemCount = Math.max(0, Math.min(512, buf.m_130242_()));
        List<MaggotInventory.IndexedItem> items = new ArrayList<>(itemCount);
        for (int i = 0; i < itemCount; i++) {
            // Negative body indices are raised to 0.
            int bodyIndex = Math.max(0, buf.m_130242_());
            ItemStack stack = buf.m_130267_();
            items.add(new MaggotInventory.IndexedItem(bodyIndex, stack));
        }

        return new SyncMaggotStatePacket(entityId, length, biomass, growthCost, permanentBonusHearts, humanForm, items);
    }

    static void handle(SyncMaggotStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the update onto the main thread, and DistExecutor runs it only on the
        // client dist, so ClientMaggotData is referenced only on a client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientMaggotData.accept(
                        packet.entityId,
                        packet.length,
                        packet.biomass,
                        packet.growthCost,
                        packet.permanentBonusHearts,
                        packet.humanForm,
                        packet.items
                )));
        // Marked handled right away; the queued work runs later.
        context.setPacketHandled(true);
    }
}
