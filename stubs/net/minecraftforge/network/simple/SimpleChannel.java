// Stand-in for Forge's SimpleChannel: encodes each message into a FriendlyByteBuf, decodes it and runs its handler in-process.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    // The server-side player of the client running in this process (null when no client is connected); set by the start.
    public static Supplier<ServerPlayer> clientPlayer = () -> null;

    private final ResourceLocation name;
    private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
        }
        MessageType<MSG> type = new MessageType<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, type);
        byClass.put(messageType, type);
    }

    public <MSG> void sendToServer(MSG message) {
        deliver(message, clientPlayer.get());
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        ServerPlayer client = clientPlayer.get();
        if (client != null && target.recipients().contains(client)) {
            // Only the client in this process can receive; a message for any other recipient is
            // dropped. The client handler sees a null sender, as in Forge.
            deliver(message, null);
        }
    }

    // The receiving side reads the discriminator, decodes and handles; the sender is set for client-to-server only.
    private void deliver(Object message, ServerPlayer sender) {
        MessageType<?> type = byClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.m_130130_(type.index);
        type.encode(message, buffer);
        MessageType<?> received = byIndex.get(buffer.m_130242_());
        // The handler runs on the caller's thread before the send returns. Forge decodes and
        // handles the message on a network thread of the receiving side.
        received.decodeAndHandle(buffer, new NetworkEvent.Context(sender));
    }

    private record MessageType<MSG>(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, MSG> decoder,
                                    BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        private void encode(Object message, FriendlyByteBuf buffer) {
            encoder.accept(messageType.cast(message), buffer);
        }

        private void decodeAndHandle(FriendlyByteBuf buffer, NetworkEvent.Context context) {
            MSG message = decoder.apply(buffer);
            handler.accept(message, () -> context);
        }
    }
}
