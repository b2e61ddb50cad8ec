// Stand-in for Forge's PacketDistributor: turns a target (a player, an entity) into the server players a message goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>(PacketDistributor::trackingEntityAndSelf);

    private final Function<T, List<ServerPlayer>> recipients;

    private PacketDistributor(Function<T, List<ServerPlayer>> recipients) {
        this.recipients = recipients;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> recipients.apply(input.get()));
    }

    // Every player in the entity's level tracks it here; a player entity is among them itself.
    private static List<ServerPlayer> trackingEntityAndSelf(Entity entity) {
        List<ServerPlayer> players = new ArrayList<>();
        // Forge sends only to players tracking the entity, plus the entity itself if it is a
        // player.
        for (Player player : entity.m_9236_().m_6907_()) {
            if (player instanceof ServerPlayer serverPlayer) {
                players.add(serverPlayer);
            }
        }
        return players;
    }

    public static final class PacketTarget {
        private final Supplier<List<ServerPlayer>> recipients;

        private PacketTarget(Supplier<List<ServerPlayer>> recipients) {
            this.recipients = recipients;
        }

        public List<ServerPlayer> recipients() {
            return recipients.get();
        }
    }
}
