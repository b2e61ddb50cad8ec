// Stand-in for Minecraft's MultiPlayerGameMode: a container button click goes, as the server would handle its packet, to the linked server-side player's open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    /** The server-side player this client acts as (set by the host); null means no server connected. */
    public Player serverPlayer;

    public void m_105208_(int containerId, int buttonId) {
        if (serverPlayer == null) {
            return;
        }
        AbstractContainerMenu menu = serverPlayer.f_36096_;
        if (menu.f_38840_ == containerId && menu.m_6875_(serverPlayer) && menu.m_6366_(serverPlayer, buttonId)) {
            menu.m_38946_();
        }
    }
}
