/*
 * Declares one Forge SimpleChannel named "lansavik:main" and is the single place that registers
 * its nine message types and sends them. Server-side helpers push SyncMaggotStatePacket and
 * SyncSkillCooldownsPacket to clients, and client-side helpers wrap user actions in packets sent
 * to the server. register must run before anything is sent. Message ids come from the order of the
 * registerMessage calls, so both ends must register the same types in the same order.
 */
package dev.lansavik.network;

import dev.lansavik.MaggotLengthSkills;
import dev.lansavik.MaggotState;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class MaggotNetwork {
    /**
     * The channel's advertised version and both acceptance checks use this constant with exact
     * string equality, so both ends must hold the same value to connect.
     */
    private static final String PROTOCOL = "33";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("lansavik", "main"),
            () -> PROTOCOL,
            version -> PROTOCOL.equals(version),
            version -> PROTOCOL.equals(version)
    );

    /**
     * Incremented once per registerMessage call, so the first registered type gets id 0 and the
     * ninth gets id 8; reordering the calls below shifts every later id.
     */
    private static int nextMessageId;
    /**
     * Guards against a second run, which would register the same classes again with ids 9 onward.
     */
    private static boolean registered;

    private MaggotNetwork() {
    }

    /**
     * Synchronized together with the registered flag so that concurrent callers register the
     * message types only once.
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }

        CHANNEL.registerMessage(nextMessageId++, SyncMaggotStatePacket.class, SyncMaggotStatePacket::encode, SyncMaggotStatePacket::decode, SyncMaggotStatePacket::handle);
        CHANNEL.registerMessage(nextMessageId++, SyncSkillCooldownsPacket.class, SyncSkillCooldownsPacket::encode, SyncSkillCooldownsPacket::decode, SyncSkillCooldownsPacket::handle);
        CHANNEL.registerMessage(nextMessageId++, ClimbIntentPacket.class, ClimbIntentPacket::encode, ClimbIntentPacket::decode, ClimbIntentPacket::handle);
        CHANNEL.registerMessage(nextMessageId++, OpenBackpackPacket.class, OpenBackpackPacket::encode, OpenBackpackPacket::decode, OpenBackpackPacket::handle);
        CHANNEL.registerMessage(nextMessageId++, UpdateBackpackViewPacket.class, UpdateBackpackViewPacket::encode, UpdateBackpackViewPacket::decode, UpdateBackpackViewPacket::handle);
        CHANNEL.registerMessage(nextMessageId++, ImplantBroodPacket.class, ImplantBroodPacket::encode, ImplantBroodPacket::decode, ImplantBroodPacket::handle);
        CHANNEL.registerMessage(nextMessageId++, ActivateSpeedBoostPacket.class, ActivateSpeedBoostPacket::encode, ActivateSpeedBoostPacket::decode, ActivateSpeedBoostPacket::handle);
        CHANNEL.registerMessage(nextMessageId++, UseLengthSkillPacket.class, UseLengthSkillPacket::encode, UseLengthSkillPacket::decode, UseLengthSkillPacket::handle);
        CHANNEL.registerMessage(nextMessageId++, ToggleHumanFormPacket.class, ToggleHumanFormPacket::encode, ToggleHumanFormPacket::decode, ToggleHumanFormPacket::handle);
        registered = true;
    }

    /**
     * Sends the player's own state to every client tracking that player and also to the player's
     * own client.
     */
    public static void syncToTracking(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), SyncMaggotStatePacket.from(player));
    }

    /**
     * Sends subject's state to recipient's client only; syncAllTo calls this once per listed
     * player.
     */
    public static void syncTo(ServerPlayer subject, ServerPlayer recipient) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> recipient), SyncMaggotStatePacket.from(subject));
    }

    /**
     * Sends recipient the state of each ServerPlayer in the list reached from it, then
     * rebroadcasts recipient's own state to its trackers and itself, then sends recipient its
     * cooldowns; if the list contains recipient, its state reaches it twice.
     */
    public static void syncAllTo(ServerPlayer recipient) {
        for (ServerPlayer online : recipient.f_8924_.m_6846_().m_11314_()) {
            syncTo(online, recipient);
        }
        syncToTracking(recipient);
        syncSkillCooldowns(recipient);
    }

    public static void syncSkillCooldowns(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), SyncSkillCooldownsPacket.from(player));
    }

    /**
     * This and the helpers below build a packet from their arguments and send it to the server.
     */
    public static void sendClimbIntent(boolean climbing) {
        CHANNEL.sendToServer(new ClimbIntentPacket(climbing));
    }

    public static void openBackpack() {
        CHANNEL.sendToServer(new OpenBackpackPacket());
    }

    public static void updateBackpackView(String query, int rowOffset) {
        CHANNEL.sendToServer(new UpdateBackpackViewPacket(query, rowOffset));
    }

    public static void implantBrood(int targetEntityId) {
        CHANNEL.sendToServer(new ImplantBroodPacket(targetEntityId));
    }

    public static void activateSpeedBoost() {
        CHANNEL.sendToServer(new ActivateSpeedBoostPacket());
    }

    public static void useLengthSkill(MaggotLengthSkills.Skill skill) {
        CHANNEL.sendToServer(new UseLengthSkillPacket(skill.id()));
    }

    public static void toggleHumanForm() {
        CHANNEL.sendToServer(new ToggleHumanFormPacket());
    }

    /**
     * Package-private bridge so the packet classes read the length through MaggotState.getLength.
     */
    static int length(ServerPlayer player) {
        return MaggotState.getLength(player);
    }
}
