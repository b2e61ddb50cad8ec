/*
 * Sword whose m_7203_ switches between two area effects on each server-side use, storing the next
 * mode as a boolean tag on the stack. Each use collects living Enemy entities from the player's
 * box widened by 8, 3, 8, then hits them and adds a horizontal push that differs by mode. It then
 * spawns particle rings, plays a mode-specific sound, passes 160 to the player's m_36335_ for this
 * item and spends 2 durability. The tooltip reads the same tag to name the mode that fires next.
 */
package dev.lansavik;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class MaggotBacktideClapperItem extends SwordItem {
    /**
     * True means the next use is breach; an absent tag reads as false, so a fresh stack starts
     * with backtide.
     */
    private static final String NEXT_MODE = "lansavik:backtide_next_mode";

    public MaggotBacktideClapperItem(Tier tier, int damage, float speed, Item.Properties properties) {
        super(tier, damage, speed, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On a non-server level the stack is returned at once through m_19092_, and no effect
        // runs.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        // This use's mode is the inverse of the stored flag, and storing that value flips it:
        // stored false fires backtide now and stores true, so the next use is breach.
        boolean backtide = !stack.m_41784_().m_128471_(NEXT_MODE);
        stack.m_41784_().m_128379_(NEXT_MODE, backtide);

        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82377_(8.0D, 3.0D, 8.0D),
                candidate -> candidate != player && candidate.m_6084_() && candidate instanceof Enemy
        );

        for (LivingEntity target : targets) {
            Vec3 offset = target.m_20182_().m_82546_(player.m_20182_());
            Vec3 horizontal = new Vec3(offset.f_82479_, 0.0D, offset.f_82481_);
            double distance = horizontal.m_82553_();
            // A target almost straight above or below has no usable horizontal direction, so it is
            // pushed along +X, and the distance is floored to avoid dividing by near zero.
            if (distance < 0.05D) {
                horizontal = new Vec3(1.0D, 0.0D, 0.0D);
                distance = 0.05D;
            }
            Vec3 direction = horizontal.m_82490_(1.0D / distance);
            Vec3 impulse;
            if (backtide) {
                // Far targets are pulled in, close ones nudged outward
                double signed = distance > 3.2D ? -0.62D : 0.24D;
                // Example: a target 5 away gets -0.62 along its outward direction (toward the
                // player) plus 0.16 up, and one 2 away gets +0.24 outward; backtide passes 3.0 to
                // m_6469_, breach passes 5.0 with a 0.86 outward, 0.28 up push.
                impulse = direction.m_82490_(signed).m_82520_(0.0D, 0.16D, 0.0D);
                target.m_6469_(level.m_269111_().m_269075_(player), 3.0F);
            } else {
                impulse = direction.m_82490_(0.86D).m_82520_(0.0D, 0.28D, 0.0D);
                target.m_6469_(level.m_269111_().m_269075_(player), 5.0F);
            }
            // The impulse is added to the current velocity rather than replacing it.
            target.m_20256_(target.m_20184_().m_82549_(impulse));
            target.f_19812_ = true;
        }

        spawnRings(serverLevel, player, backtide);
        level.m_5594_(
                null,
                player.m_20183_(),
                backtide ? SoundEvents.f_11700_ : SoundEvents.f_11699_,
                SoundSource.PLAYERS,
                1.45F,
                backtide ? 0.72F : 1.12F
        );
        // Cooldown and durability cost apply the same after either mode.
        player.m_36335_().m_41524_(this, 160);
        stack.m_41622_(2, player, owner -> owner.m_21190_(hand));
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Same inversion as in m_7203_, so the tooltip names the mode the next use will fire.
        boolean backtide = !stack.m_41784_().m_128471_(NEXT_MODE);
        tooltip.add(Component.m_237115_(backtide
                        ? "tooltip.lansavik.backtide_clapper.backtide"
                        : "tooltip.lansavik.backtide_clapper.breach")
                .m_130940_(backtide ? ChatFormatting.AQUA : ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.lansavik.backtide_clapper.alternates")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    private static void spawnRings(ServerLevel level, Player player, boolean backtide) {
        Vec3 center = player.m_20182_().m_82520_(0.0D, 0.24D, 0.0D);
        for (int ring = 0; ring < 3; ring++) {
            // Backtide rings shrink inward (6.4, 4.75, 3.1) and breach rings grow outward (2.4,
            // 4.15, 5.9); each ring sits 0.12 higher and has 8 more points (24, 32, 40).
            double radius = backtide ? 6.4D - ring * 1.65D : 2.4D + ring * 1.75D;
            int count = 24 + ring * 8;
            for (int point = 0; point < count; point++) {
                double angle = Math.PI * 2.0D * point / count;
                level.m_8767_(
                        point % 3 == 0 ? ParticleTypes.f_175827_ : ParticleTypes.f_123769_,
                        center.f_82479_ + Math.cos(angle) * radius,
                        center.f_82480_ + ring * 0.12D,
                        center.f_82481_ + Math.sin(angle) * radius,
                        1,
                        0.0D,
                        0.02D,
                        0.0D,
                        0.0D
                );
            }
        }
    }
}
