// Stand-in for Minecraft's ServerPlayer: a player on the server with its server, login name and the UUID made from it, connection, game mode, advancements, closing of its open menu, cross-level teleport and the host's helpers for breaking a block and right-clicking a block, the air or an entity.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private GameType gameMode = GameType.SURVIVAL;
    // Host-set permission level of this player's commands (an operator has 4).
    public int permissionLevel;
    // The name it logged in with (its game profile's); a respawn or a later login of that name is the same player.
    public final String profileName;
    private final UUID profileId;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String profileName) {
        super(level, level.m_220360_(), 0.0F);
        this.f_8924_ = server;
        this.profileName = profileName;
        this.profileId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + profileName).getBytes(StandardCharsets.UTF_8));
    }

    // The game profile's UUID, made from the name as an offline server makes it.
    @Override
    public UUID m_20148_() {
        return profileId;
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

    // The player tick, then the open menu's broadcast; a menu no longer valid (block gone, too far) is closed.
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
        if (!f_36096_.m_6875_(this)) {
            m_6915_();
        }
    }

    // Closes the open menu (its removed runs) and returns to the inventory menu; the client's screen of it closes too.
    public void m_6915_() {
        AbstractContainerMenu menu = f_36096_;
        menu.m_6877_(this);
        f_36096_ = f_36095_;
        Minecraft client = Minecraft.m_91087_();
        if (menu.remoteMenu != null && client.f_91074_ != null && client.f_91074_.f_36096_ == menu.remoteMenu) {
            client.f_91074_.f_36096_ = client.f_91074_.f_36095_;
            client.m_91152_(null);
        }
    }

    /**
     * Host helper for breaking a block (real: ServerPlayerGameMode.destroyBlock): Forge's BreakEvent (cancelled: false),
     * the block's playerWillDestroy (m_5707_), then the block becomes air. Drops are loot, so inert.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, this))) {
            return false;
        }
        state.m_60734_().m_5707_(level, pos, state, this);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        return true;
    }

    /**
     * Host helper for right-clicking a block (real: ServerPlayerGameMode.useItemOn): Forge's RightClickBlock (cancelled:
     * its cancellation result), the block's use (m_6227_); unless that consumed the click, the held item's useOn (m_6225_).
     */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        ServerLevel level = m_284548_();
        BlockPos pos = hit.m_82425_();
        BlockState state = level.m_8055_(pos);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(this, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        InteractionResult blockResult = state.m_60734_().m_6227_(state, level, pos, this, hand, hit);
        if (blockResult.m_19077_()) {
            return blockResult;
        }
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_36335_().m_41519_(stack.m_41720_())) {
            return InteractionResult.PASS;
        }
        return stack.m_41720_().m_6225_(new UseOnContext(level, this, hand, stack, hit));
    }

    /**
     * Host helper for right-clicking with the held item (real: ServerPlayerGameMode.useItem): the item's use (m_7203_),
     * whose result stack goes in the hand; a consuming result on an item with a use duration starts using it.
     */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_5833_() || m_36335_().m_41519_(stack.m_41720_())) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> holder = stack.m_41720_().m_7203_(m_9236_(), this, hand);
        ItemStack result = holder.m_19095_();
        if (result != stack || result.m_41619_()) {
            m_21008_(hand, result.m_41619_() ? ItemStack.f_41583_ : result);
        }
        if (holder.m_19089_().m_19077_() && !result.m_41619_() && result.m_41720_().m_8105_(result) > 0) {
            startUsingItem(hand);
        }
        return holder.m_19089_();
    }

    /**
     * Host helper for right-clicking an entity (real: Player.interactOn): a spectator does nothing; else the entity's
     * interact, which for a living mob ends in its mobInteract (m_6071_). Leashes, name tags and the held item's own
     * interaction with the entity are not in the stand-in.
     */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (m_5833_() || !(entity instanceof Mob mob) || !mob.m_6084_()) {
            return InteractionResult.PASS;
        }
        return mob.m_6071_(this, hand);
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

    // Moves the player, first into the given level when it is another one; then posts PlayerChangedDimensionEvent.
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ResourceKey<Level> from = m_9236_().m_46472_();
        if (level != m_9236_()) {
            changeDimension(level, new ITeleporter() {
            });
        }
        m_7678_(x, y, z, yRot, xRot);
        if (level.m_46472_() != from) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, level.m_46472_()));
        }
    }
}
