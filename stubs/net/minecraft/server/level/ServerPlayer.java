// Stand-in for Minecraft's ServerPlayer: a player on the server with its server, connection, game mode, advancements and cross-level teleport.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.util.ITeleporter;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private GameType gameMode = GameType.SURVIVAL;
    // Host-set permission level of this player's commands (an operator has 4).
    public int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level, level.m_220360_(), 0.0F);
        this.f_8924_ = server;
    }

    // Sets the game mode and the abilities that come with it.
    public void m_143403_(GameType mode) {
        this.gameMode = mode;
        Abilities abilities = m_150110_();
        abilities.f_35937_ = mode == GameType.CREATIVE;
        abilities.f_35934_ = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.f_35935_ = mode == GameType.SPECTATOR || (abilities.f_35935_ && mode == GameType.CREATIVE);
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    // Drops the stack and adds the item entity to the player's level.
    @Override
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        ItemEntity item = super.m_7197_(stack, dropAround, includeThrowerName);
        if (item != null) {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    // Moves the player, first into the given level when it is another one.
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != m_9236_()) {
            changeDimension(level, new ITeleporter() {
            });
        }
        m_7678_(x, y, z, yRot, xRot);
    }
}
