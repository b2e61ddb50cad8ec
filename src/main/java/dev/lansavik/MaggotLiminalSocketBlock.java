/*
 * Defines a socket block whose state tracks whether a key has been inserted (KEYED) and a
 * horizontal FACING. On the server, using the socket takes one of four paths in turn: the first
 * shows the ritual guide, the second inserts the key once the layout validates, the third tells an
 * unkeyed user that a key is needed, and the last, on a keyed socket, clears the gateway,
 * re-validates and starts travel. Breaking a keyed socket outside creative drops the key back.
 */
package dev.lansavik;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class MaggotLiminalSocketBlock extends Block {
    public static final BooleanProperty KEYED = BooleanProperty.m_61465_("keyed");
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public MaggotLiminalSocketBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New sockets start unkeyed and facing NORTH.
        m_49959_(f_49792_.m_61090_().m_61124_(KEYED, false).m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or setting KEYED or FACING on a state elsewhere
        // in this class would fail.
        builder.m_61104_(KEYED, FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING is taken from the placement context, not left at the default NORTH.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                 BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        // The client returns early and changes nothing. All state changes, messages and effects
        // happen on the server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // Only a ServerPlayer can receive the guide's chat lines and begin travel, so other
        // players pass.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        // This branch is checked before any key handling, so it wins even while the key is held.
        if (player.m_6144_()) {
            MaggotLiminalRitual.showGuide(serverPlayer, pos);
            return InteractionResult.CONSUME;
        }
        // Inserting only applies to an unkeyed socket with the key in the used hand.
        if (!state.m_61143_(KEYED) && held.m_150930_(MaggotItems.EIGHTFOLD_KEY.get())) {
            // On an invalid layout the key is kept and the state is unchanged. The player gets the
            // guide plus an action-bar message naming the first failing part.
            if (!MaggotLiminalRitual.isValid(level, pos)) {
                MaggotLiminalRitual.showGuide(serverPlayer, pos);
                player.m_5661_(MaggotLiminalRitual.validationMessage(level, pos), true);
                return InteractionResult.CONSUME;
            }
            level.m_7731_(pos, state.m_61124_(KEYED, true), 3);
            // The key is consumed only when this ability flag is false, which matches the creative
            // check used when the block is broken.
            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
            }
            MaggotLiminalRitual.playKeyingPulse(serverPlayer.m_284548_(), pos);
            player.m_5661_(Component.m_237115_("message.lansavik.liminal_socket_keyed"), true);
            return InteractionResult.CONSUME;
        }
        // Reached when the socket is unkeyed and the held item is not the key.
        if (!state.m_61143_(KEYED)) {
            player.m_5661_(Component.m_237115_("message.lansavik.liminal_socket_needs_key"), true);
            return InteractionResult.CONSUME;
        }

        // The gateway is removed using the stored FACING before re-validation, so it is cleared
        // even when the check then fails.
        MaggotLiminalGateway.remove(level, pos, state.m_61143_(FACING));
        if (!MaggotLiminalRitual.isValid(level, pos)) {
            MaggotLiminalRitual.showGuide(serverPlayer, pos);
            player.m_5661_(MaggotLiminalRitual.validationMessage(level, pos), true);
            return InteractionResult.CONSUME;
        }

        // Travel starts only when the socket is keyed and the layout is currently valid.
        MaggotLiminalTravel.begin(serverPlayer, pos);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip,
                                TooltipFlag flag) {
        super.m_5871_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("tooltip.lansavik.liminal_socket.guide").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.lansavik.liminal_socket.resonators").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.lansavik.liminal_socket.safety").m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Give back the inserted key when a keyed socket is broken outside creative
        if (!level.f_46443_ && state.m_61143_(KEYED) && !player.m_150110_().f_35937_) {
            m_49840_(level, pos, new ItemStack(MaggotItems.EIGHTFOLD_KEY.get()));
        }
        // The parent break handling still runs after the key drop.
        super.m_5707_(level, pos, state, player);
    }
}
