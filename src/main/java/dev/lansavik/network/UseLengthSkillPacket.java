/*
 * Sends a skill id as an int to the server, written with m_130130_ and read with m_130242_, so the
 * two must stay paired. On the server, handle passes the id as received, with no validation, and
 * the sending player to MaggotLengthSkills.tryUse on the main thread.
 */
package dev.lansavik.network;

import dev.lansavik.MaggotLengthSkills;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record UseLengthSkillPacket(int skillId) {
    static void encode(UseLengthSkillPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.skillId);
    }

    static UseLengthSkillPacket decode(FriendlyByteBuf buf) {
        return new UseLengthSkillPacket(buf.m_130242_());
    }

    static void handle(UseLengthSkillPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null) {
            context.enqueueWork(() -> MaggotLengthSkills.tryUse(sender, packet.skillId));
        }
        context.setPacketHandled(true);
    }
}
