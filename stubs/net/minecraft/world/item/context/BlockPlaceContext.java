// Stand-in for Minecraft's BlockPlaceContext: a UseOnContext for placing a block; facing from the player's yaw.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    /**
     * The clicked position stays the hit block, whereas Minecraft's BlockPlaceContext moves it to
     * the clicked face's neighbour unless that block is replaceable.
     */
    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
    }

    public Direction m_8125_() {
        if (m_43723_() == null) {
            return Direction.NORTH;
        }
        return switch (Math.floorMod((int) Math.floor(m_43723_().m_146908_() / 90.0D + 0.5D), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }
}
