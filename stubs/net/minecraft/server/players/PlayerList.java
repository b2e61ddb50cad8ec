// Stand-in for Minecraft's PlayerList: the players logged in to the server, by order and UUID; the saved data of each
// logged-out player by name, restored at its next login; the respawn of a dead player.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<String, CompoundTag> savedPlayers = new HashMap<>();

    // Adds a logged-in player (the start logs players in).
    public void addPlayer(ServerPlayer player) {
        players.add(player);
    }

    // Removes a player that logs out and saves it under its name: its own save (m_7380_) and its persistent data (ForgeData).
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        CompoundTag saved = new CompoundTag();
        player.m_7380_(saved);
        saved.m_128365_("ForgeData", player.getPersistentData().m_6426_());
        savedPlayers.put(player.profileName, saved);
    }

    // At login, before it joins: what the player of that name was when it logged out (nothing on a first login).
    public void load(ServerPlayer player) {
        CompoundTag saved = savedPlayers.get(player.profileName);
        if (saved != null) {
            player.m_7378_(saved);
            player.getPersistentData().m_128391_(saved.m_128469_("ForgeData"));
        }
    }

    /**
     * The respawn of a dead player (its respawn button): it leaves the list and its level; a new player of the same name
     * and UUID takes its connection and permission, and with keepInventory its inventory and XP levels; Forge's Clone
     * (wasDeath); then the new player takes the dead one's entity id, joins the overworld at its spawn and the list, and
     * PlayerRespawnEvent is posted.
     */
    public ServerPlayer respawn(ServerPlayer dead) {
        players.remove(dead);
        dead.m_146870_();
        ServerLevel overworld = dead.f_8924_.m_129783_();
        ServerPlayer player = new ServerPlayer(dead.f_8924_, overworld, dead.profileName);
        player.f_8906_ = dead.f_8906_;
        player.permissionLevel = dead.permissionLevel;
        if (overworld.m_46469_().m_46207_(GameRules.f_46133_)) {
            Inventory inventory = player.m_150109_();
            for (int slot = 0; slot < inventory.m_6643_(); slot++) {
                inventory.m_6836_(slot, dead.m_150109_().m_8020_(slot));
            }
            player.f_36078_ = dead.f_36078_;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead, true));
        player.m_20234_(dead.m_19879_());
        overworld.m_7967_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    public List<ServerPlayer> m_11314_() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }
}
