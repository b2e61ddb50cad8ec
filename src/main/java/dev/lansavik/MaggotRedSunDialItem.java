/*
 * Casts one of two ground-level area attacks centred in front of the player on the server: a cross
 * of two diagonal lines with an inner ring, or, while crouching, an eight-spoke wheel with a hub
 * and rim. The use handler picks the shape, then each cast draws it with particles, gathers living
 * Enemy mobs near the centre, tests each one's flat offset against the shape, and adds bonuses to
 * a base damage before hurting, igniting and pushing. Each cast costs a 30-tick cooldown and one
 * point of durability.
 */
package dev.lansavik;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MaggotRedSunDialItem extends Item {
    /**
     * Also returned by cooldownTicks(); 30 ticks is 1.5 seconds at 20 ticks per second.
     */
    static final int COOLDOWN_TICKS = 30;
    private static final double CAST_DISTANCE = 7.5D;
    private static final double HALF_LINE = 7D;
    /**
     * Targets still count up to 1.05 beyond this radius, and the entity search reaches 1.2 beyond
     * it.
     */
    private static final double WHEEL_RADIUS = 5.6D;

    public MaggotRedSunDialItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A use during the cooldown fails with no effects, no durability loss and no new cooldown.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // Only the server casts; the client returns a success result without effects.
        if (level instanceof ServerLevel serverLevel) {
            Vec3 look = horizontalLook(player);
            // Crouching picks the wheel, 4 blocks ahead; otherwise the cross sits CAST_DISTANCE
            // (7.5) ahead, at the player's foot height.
            if (player.m_6144_()) {
                castSundialWheel(serverLevel, player, player.m_20182_().m_82549_(look.m_82490_(4D)), look);
            } else {
                castFlensingCross(serverLevel, player, player.m_20182_().m_82549_(look.m_82490_(CAST_DISTANCE)), look);
            }
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
            // The callback sends the break event for the hand holding the item if this point of
            // damage breaks it.
            stack.m_41622_(1, player, owner -> owner.m_21190_(hand));
            return InteractionResultHolder.m_19090_(stack);
        }
        return InteractionResultHolder.m_19092_(stack, true);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.lansavik.red_sun_dial.effect")
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.lansavik.red_sun_dial.shift_effect")
                .m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237115_("tooltip.lansavik.red_sun_dial.cooldown")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    static int cooldownTicks() {
        return COOLDOWN_TICKS;
    }

    /**
     * Drops the vertical part of the view and normalises the rest. Looking straight up or down
     * leaves a squared length under 0.001, so +Z is used instead of normalising a zero vector.
     */
    private static Vec3 horizontalLook(Player player) {
        Vec3 look = player.m_20154_().m_82542_(1D, 0D, 1D);
        if (look.m_82556_() < 0.001D) {
            return new Vec3(0D, 0D, 1D);
        }
        return look.m_82541_();
    }

    /**
     * Turning the unit look (x,0,z) into (-z,0,x) gives its perpendicular, so look plus or minus
     * side are the two 45-degree diagonals. For example, look (0,0,1) gives diagonals
     * (-0.71,0,0.71) and (0.71,0,0.71). A search radius of 8 just covers the 7-block half lines.
     */
    private static void castFlensingCross(ServerLevel level, Player player, Vec3 center, Vec3 look) {
        Vec3 side = new Vec3(-look.f_82481_, 0D, look.f_82479_);
        Vec3 diagonalA = look.m_82549_(side).m_82541_();
        Vec3 diagonalB = look.m_82546_(side).m_82541_();
        drawLine(level, center, diagonalA, HALF_LINE, ParticleTypes.f_123744_);
        drawLine(level, center, diagonalB, HALF_LINE, ParticleTypes.f_123744_);
        drawRing(level, center, 2.15D, 28, ParticleTypes.f_123810_);
        level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_ + 0.72D, center.f_82481_,
                18, 0.55D, 0.18D, 0.55D, 0.03D);
        for (LivingEntity target : hostileTargets(level, player, center, 8D)) {
            Vec3 offset = horizontalOffset(target, center);
            int lineHits = 0;
            if (onLine(offset, diagonalA, HALF_LINE, 0.86D)) {
                lineHits++;
            }
            if (onLine(offset, diagonalB, HALF_LINE, 0.86D)) {
                lineHits++;
            }
            // squared radius of the inner ring
            boolean coreBurst = offset.m_82556_() <= 4.6225D;
            // A target is skipped unless it lies on a diagonal or inside radius 2.15 (2.15 squared
            // is 4.6225), which is the ring drawn above.
            if (lineHits == 0 && !coreBurst) {
                continue;
            }
            // A target at the centre is on both lines and in the core: 10+5+4=19, plus 4 if it is
            // burning or at or below 30% of max health, plus armorCompensation.
            float damage = 10F;
            if (lineHits == 2) {
                damage += 5F;
            }
            if (coreBurst) {
                damage += 4F;
            }
            if (target.m_6060_() || target.m_21223_() <= target.m_21233_() * 0.30F) {
                damage += 4F;
            }
            damage += armorCompensation(target);
            // The 4 seconds of fire and the core push apply only when the hurt call reports that
            // damage was dealt.
            if (target.m_6469_(level.m_269111_().m_269075_(player), damage)) {
                target.m_20254_(4);
                if (coreBurst) {
                    pushFromCenter(target, center, 0.72D, 0.22D);
                }
            }
        }
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.45F, 0.56F);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11874_, SoundSource.PLAYERS, 1.05F, 0.82F);
    }

    private static void castSundialWheel(ServerLevel level, Player player, Vec3 center, Vec3 look) {
        // Spokes start along the look direction and step 45 degrees, so eight of them close the
        // circle; even and odd spokes use different particles.
        double baseAngle = Math.atan2(look.f_82481_, look.f_82479_);
        for (int spoke = 0; spoke < 8; spoke++) {
            double angle = baseAngle + spoke * Math.PI / 4D;
            Vec3 direction = new Vec3(Math.cos(angle), 0D, Math.sin(angle));
            drawRay(level, center, direction, WHEEL_RADIUS, spoke % 2 == 0
                    ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_);
        }
        drawRing(level, center, WHEEL_RADIUS, 48, ParticleTypes.f_123810_);
        level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_ + 0.65D, center.f_82481_,
                30, 0.9D, 0.22D, 0.9D, 0.035D);
        for (LivingEntity target : hostileTargets(level, player, center, WHEEL_RADIUS + 1.2D)) {
            Vec3 offset = horizontalOffset(target, center);
            double radius = Math.sqrt(offset.m_82556_());
            // The search box is square, so this cuts its corners down to a circle of radius 6.65.
            if (radius > WHEEL_RADIUS + 1.05D) {
                continue;
            }
            // The hub reaches 1.45 out, and the rim spans 4.7 to 6.5. The 0.001 guard skips the
            // angle test at the exact centre. A target 5.0 out on a spoke counts as rim and spoke:
            // 8+4+3=15, plus the armor bonus.
            boolean hub = radius <= 1.45D;
            boolean rim = Math.abs(radius - WHEEL_RADIUS) <= 0.9D;
            boolean spoke = radius > 0.001D && distanceToNearestSpoke(offset, baseAngle) <= 0.78D;
            if (!hub && !rim && !spoke) {
                continue;
            }
            float damage = 8F + armorCompensation(target);
            if (hub) {
                damage += 5F;
            }
            if (rim) {
                damage += 4F;
            }
            if (spoke && (hub || rim)) {
                damage += 3F;
            }
            if (target.m_6469_(level.m_269111_().m_269075_(player), damage)) {
                target.m_20254_(2);
                pushFromCenter(target, center, rim ? 1.05D : 0.64D, 0.34D);
            }
        }
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12376_, SoundSource.PLAYERS, 1.35F, 1.32F);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12521_, SoundSource.PLAYERS, 0.52F, 1.75F);
    }

    /**
     * Covers a square of the given half-width around the centre, from 2.5 below it to 4.5 above,
     * and keeps only living Enemy mobs other than the caster.
     */
    private static List<LivingEntity> hostileTargets(ServerLevel level, Player player, Vec3 center, double radius) {
        AABB area = new AABB(center.f_82479_ - radius, center.f_82480_ - 2.5D, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + 4.5D, center.f_82481_ + radius);
        return level.m_6443_(LivingEntity.class, area, entity -> entity != player && entity.m_6084_()
                && entity instanceof Enemy);
    }

    /**
     * Y is zeroed so every shape test is flat, whatever the target's height inside the box.
     */
    private static Vec3 horizontalOffset(LivingEntity target, Vec3 center) {
        return target.m_20182_().m_82546_(center).m_82542_(1D, 0D, 1D);
    }

    /**
     * For a unit direction, the dot product is the distance along the line and the 2D cross
     * product is the perpendicular distance. For example, offset (3,0,3) against diagonal
     * (0.71,0,0.71) gives along 4.24 and lateral 0, which is a hit.
     */
    private static boolean onLine(Vec3 offset, Vec3 direction, double halfLength, double width) {
        double along = offset.m_82526_(direction);
        double lateral = Math.abs(offset.f_82479_ * direction.f_82481_ - offset.f_82481_ * direction.f_82479_);
        return Math.abs(along) <= halfLength && lateral <= width;
    }

    /**
     * Rounds the angle from the first spoke to the nearest multiple of 45 degrees. The sine of the
     * leftover angle times the radius is then the perpendicular distance to that spoke. For
     * example, radius 4 at 10 degrees off gives 0.69, which is within 0.78.
     */
    private static double distanceToNearestSpoke(Vec3 offset, double baseAngle) {
        double angle = Math.atan2(offset.f_82481_, offset.f_82479_) - baseAngle;
        double step = Math.PI / 4D;
        double nearest = Math.rint(angle / step) * step;
        return Math.abs(Math.sin(angle - nearest)) * Math.sqrt(offset.m_82556_());
    }

    /**
     * Adds 0.24 damage per armor point, capped at 6; 20 armor gives 4.8.
     */
    private static float armorCompensation(LivingEntity target) {
        return Mth.m_14036_(target.m_21230_() * 0.24F, 0F, 6F);
    }

    /**
     * A target exactly at the centre is pushed toward +Z. Setting the flag at the end marks the
     * new motion to be sent to clients.
     */
    private static void pushFromCenter(LivingEntity target, Vec3 center, double strength, double lift) {
        Vec3 away = horizontalOffset(target, center);
        if (away.m_82556_() < 0.001D) {
            away = new Vec3(0D, 0D, 1D);
        } else {
            away = away.m_82541_();
        }
        target.m_5997_(away.f_82479_ * strength, lift, away.f_82481_ * strength);
        target.f_19864_ = true;
    }

    private static void drawLine(ServerLevel level, Vec3 center, Vec3 direction, double halfLength,
            ParticleOptions particle) {
        Vec3 start = center.m_82549_(direction.m_82490_(-halfLength));
        Vec3 end = center.m_82549_(direction.m_82490_(halfLength));
        // Places 57 evenly spaced points from start to end inclusive; every fifth point (12 in
        // all) uses the ring particle.
        for (int index = 0; index <= 56; index++) {
            Vec3 point = start.m_165921_(end, index / 56D);
            level.m_8767_(index % 5 == 0 ? ParticleTypes.f_123810_ : particle,
                    point.f_82479_, point.f_82480_ + 0.68D, point.f_82481_, 1, 0D, 0.015D, 0D, 0D);
        }
    }

    private static void drawRay(ServerLevel level, Vec3 center, Vec3 direction, double length,
            ParticleOptions particle) {
        // Starting at 1 leaves the centre empty, and the 14th point lands exactly at the tip.
        for (int index = 1; index <= 14; index++) {
            Vec3 point = center.m_82549_(direction.m_82490_(length * index / 14D));
            level.m_8767_(particle, point.f_82479_, point.f_82480_ + 0.68D, point.f_82481_,
                    1, 0D, 0.015D, 0D, 0D);
        }
    }

    private static void drawRing(ServerLevel level, Vec3 center, double radius, int points,
            ParticleOptions particle) {
        // The index stops before points, so no duplicate point lands at 2 pi.
        for (int index = 0; index < points; index++) {
            double angle = Math.PI * 2D * index / points;
            level.m_8767_(particle, center.f_82479_ + Math.cos(angle) * radius,
                    center.f_82480_ + 0.68D, center.f_82481_ + Math.sin(angle) * radius,
                    1, 0D, 0D, 0D, 0D);
        }
    }
}
