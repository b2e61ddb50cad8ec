// Stand-in for Forge's NetworkHooks: opens a menu for a server player (menu, extra data, Open event) and, on its client, the
// client menu and the screen MenuScreens registered; makes spawn packets.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHooks {
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity);
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier,
                                  Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != player.f_36095_) {
            player.f_36096_.m_6877_(player);
        }
        // The new id follows the open menu's id: 0 gives 1, 100 gives 1. Forge instead steps the
        // player's own container counter.
        int windowId = player.f_36096_.f_38840_ % 100 + 1;
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        player.f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, menu));
        openOnClient(player, menu, containerSupplier.m_5446_(), extraData);
    }

    // The open-screen message on the client of this player: its own menu from the extra data, then the registered screen.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void openOnClient(ServerPlayer player, AbstractContainerMenu menu, Component title, FriendlyByteBuf extraData) {
        Minecraft minecraft = Minecraft.m_91087_();
        MenuScreens.ScreenConstructor constructor = MenuScreens.SCREENS.get(menu.m_6772_());
        if (SimpleChannel.clientPlayer.get() != player || minecraft.f_91074_ == null || constructor == null) {
            return;
        }
        AbstractContainerMenu clientMenu = menu.m_6772_().create(menu.f_38840_, minecraft.f_91074_.m_150109_(), extraData);
        minecraft.f_91074_.f_36096_ = clientMenu;
        menu.remoteMenu = clientMenu;
        menu.m_182423_();
        minecraft.m_91152_(constructor.m_96214_(clientMenu, minecraft.f_91074_.m_150109_(), title));
    }

    // The spawn message for an entity a player starts tracking; nothing reads it over a wire in this host.
    public record SpawnEntity(Entity entity) implements Packet<ClientGamePacketListener> {
    }
}
