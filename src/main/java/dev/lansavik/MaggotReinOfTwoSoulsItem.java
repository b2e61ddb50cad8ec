/*
 * Recalls the player's nearest owned companion on the server. The use handler looks for living
 * MaggotCompanionEntity instances owned by the player within 96 blocks of the player's bounding
 * box, picks the closest, and asks it to recall. Only if that succeeds does it show particles and
 * sound, start an 80-tick cooldown and spend one durability.
 */
package dev.lansavik;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class MaggotReinOfTwoSoulsItem extends Item {
    public MaggotReinOfTwoSoulsItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client returns success without searching; only the server recalls.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        // Comparing by squared distance orders candidates the same as true distance.
        MaggotCompanionEntity companion = level.m_6443_(MaggotCompanionEntity.class,
                player.m_20191_().m_82400_(96D), entity -> entity.m_6084_() && entity.m_21830_(player)).stream()
                .min(Comparator.comparingDouble(player::m_20280_))
                .orElse(null);
        // If there is no companion, or the recall is refused, the use fails with no cooldown and
        // no durability cost.
        if (companion == null || !companion.recallByRein(player)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        serverLevel.m_8767_(ParticleTypes.f_175821_, companion.m_20185_(), companion.m_20186_() + 0.4D,
                companion.m_20189_(), 34, 0.55D, 0.45D, 0.55D, 0.035D);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12034_, SoundSource.PLAYERS,
                1.1F, 1.28F);
        // 80 ticks is 4 seconds at 20 ticks per second.
        player.m_36335_().m_41524_(this, 80);
        stack.m_41622_(1, player, owner -> owner.m_21190_(hand));
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.lansavik.rein_of_two_souls")
                .m_130940_(ChatFormatting.AQUA));
    }
}
