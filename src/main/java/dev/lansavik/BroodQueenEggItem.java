/*
 * Brood queen egg item with two uses. When a server player uses it against a block face, it
 * hatches a MaggotCompanionEntity there. When eaten, it grants one permanent bonus heart through
 * MaggotState and refreshes health through MaggotHealth. Both paths award their advancement
 * through MaggotAdvancements.award and send the player a short status message. Four fixed
 * translation lines make up the tooltip.
 */
package dev.lansavik;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class BroodQueenEggItem extends Item {
    public BroodQueenEggItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Only a server player runs the hatch logic. Any other context falls through to the final
        // return.
        if (context.m_43723_() instanceof ServerPlayer player) {
            Level level = context.m_43725_();
            MaggotCompanionEntity companion = MaggotEntities.COMPANION.get().m_20615_(level);
            if (companion == null) {
                return InteractionResult.FAIL;
            }
            // The spawn spot is the block next to the clicked face, centred on X and Z. For
            // example, clicking the top face of the block at (4, 63, -2) gives (4, 64, -2) and a
            // spawn point of (4.5, 64, -1.5), facing the player's yaw with zero pitch.
            BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
            companion.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, player.m_146908_(), 0.0F);
            // If the space check fails, the unadded entity is discarded and FAIL is returned
            // before the egg is touched, so a blocked spot costs nothing.
            if (!level.m_45786_(companion)) {
                companion.m_146870_();
                player.m_5661_(Component.m_237115_("message.lansavik.companion_no_space"), true);
                return InteractionResult.FAIL;
            }
            // Ownership is set before the entity joins the level. The egg is used up only after
            // the add succeeds, so a failed add also keeps the egg.
            companion.hatchFor(player);
            if (!level.m_7967_(companion)) {
                return InteractionResult.FAIL;
            }
            level.m_5594_(null, pos, SoundEvents.f_12535_, SoundSource.NEUTRAL, 0.9F, 0.72F);
            player.m_36246_(Stats.f_12982_.m_12902_(this));
            // Players whose ability flag f_35937_ is set keep the egg; all others lose one from
            // the used stack.
            if (!player.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
            player.m_5661_(Component.m_237115_("message.lansavik.companion_hatched"), true);
            MaggotAdvancements.award(player, "hatch_companion");
            return InteractionResult.CONSUME;
        }
        // Without a server player, a client-side level answers SUCCESS and anything else answers
        // PASS.
        return context.m_43725_().f_46443_ ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    /**
     * The base result is returned unchanged, and the bonus applies only server-side to a
     * ServerPlayer. Health is updated even when nothing was added. A return of 0 from
     * addPermanentBonusHearts is read as the cap being reached: it skips the advancement and picks
     * the egg_health_cap message. Both messages receive the current bonus and
     * MAX_PERMANENT_BONUS_HEARTS as arguments.
     */
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        ItemStack result = super.m_5922_(stack, level, entity);
        if (!level.f_46443_ && entity instanceof ServerPlayer player) {
            int added = MaggotState.addPermanentBonusHearts(player, 1);
            MaggotHealth.update(player);
            if (added > 0) {
                MaggotAdvancements.award(player, "eat_queen_egg");
            }
            player.m_5661_(Component.m_237110_(added > 0 ? "message.lansavik.egg_eaten"
                    : "message.lansavik.egg_health_cap", MaggotState.getPermanentBonusHearts(player),
                    MaggotHealth.MAX_PERMANENT_BONUS_HEARTS), true);
        }
        return result;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.lansavik.brood_queen_egg"));
        tooltip.add(Component.m_237115_("tooltip.lansavik.brood_queen_egg_hatch"));
        tooltip.add(Component.m_237115_("tooltip.lansavik.brood_queen_egg_eat"));
        tooltip.add(Component.m_237115_("tooltip.lansavik.brood_queen_egg_companion_feed"));
    }
}
