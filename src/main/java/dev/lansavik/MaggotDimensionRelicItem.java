/*
 * Implements four relic items whose behavior comes from a Variant. On the server, a use runs that
 * variant's ability: either a burst of effects, area damage, particles and sounds, or a horizontal
 * phase step. A successful use then sets the variant's cooldown and either shrinks the stack or
 * costs durability. While the item is held in the hotbar or matches the m_21206_ stack, the
 * infernal heart keeps reapplying an effect, and the void prism saves a safe position in the
 * player's persistent data and pulls the player back to it. activate, tickVoidPrism and phaseStep
 * share the damage, particle and sound helpers. The SAFE_* keys are the only state kept between
 * ticks.
 */
package dev.lansavik;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MaggotDimensionRelicItem extends Item {
    /**
     * Keys in the player's persistent data for the prism's last safe dimension and coordinates.
     * tickVoidPrism writes and reads them, and the presence of SAFE_X marks that a position was
     * ever saved.
     */
    private static final String SAFE_DIMENSION = "MaggotVoidSafeDimension";
    private static final String SAFE_X = "MaggotVoidSafeX";
    private static final String SAFE_Y = "MaggotVoidSafeY";
    private static final String SAFE_Z = "MaggotVoidSafeZ";

    /**
     * Each registered item gets its own variant, so one class serves all four relics.
     */
    private final Variant variant;

    public MaggotDimensionRelicItem(Variant variant, Item.Properties properties) {
        super(properties);
        this.variant = variant;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The ability only runs for a server player in a server level. Any other side returns at
        // once without acting.
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        // While the item is already cooling down, the use fails and nothing is spent.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // activate returns false only when RIFT_EYE or VOID_MOLT_PRISM finds no free spot. In that
        // case no cooldown or cost is applied.
        if (!activate(serverLevel, serverPlayer, variant)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_36335_().m_41524_(this, variant.cooldownTicks);
        // CINDER_GLAND and RIFT_EYE shrink the stack by one unless the abilities flag f_35937_ is
        // set. When that flag is set, the else branch runs, so a damageable consumed stack loses
        // durability instead.
        if (variant.consumed && !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        } else if (stack.m_41763_()) {
            stack.m_41622_(1, serverPlayer, broken -> broken.m_21190_(hand));
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // Passives run only for a stack that passes isHotbarActive, and only on the server.
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof ServerPlayer player) || !isHotbarActive(player, stack, slot, selected)) {
            return;
        }
        // The 80-tick effect is reapplied every 50 ticks of f_19797_, so it never lapses while
        // held. The constructor's last two flags mark it ambient and hidden.
        if (variant == Variant.INFERNAL_BROOD_HEART && player.f_19797_ % 50 == 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 80, 0, true, false));
            if (player.m_6060_()) {
                player.m_20095_();
            }
        }
        if (variant == Variant.VOID_MOLT_PRISM) {
            tickVoidPrism(serverLevel, player, stack);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // Builds the key from the variant id, for example "tooltip.lansavik.rift_eye". Only the
        // two non-consumed variants add a "_passive" line.
        tooltip.add(Component.m_237115_("tooltip.lansavik." + variant.id).m_130940_(variant.color));
        if (variant == Variant.INFERNAL_BROOD_HEART || variant == Variant.VOID_MOLT_PRISM) {
            tooltip.add(Component.m_237115_("tooltip.lansavik." + variant.id + "_passive").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // True for every non-consumed variant. Consumed ones defer to the superclass.
        return !variant.consumed || super.m_5812_(stack);
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repairCandidate) {
        // Each durable variant accepts one extra item: the cinder gland for the infernal heart and
        // the rift eye for the prism. Every other case defers to the superclass.
        if (variant == Variant.INFERNAL_BROOD_HEART && repairCandidate.m_150930_(MaggotItems.CINDER_GLAND.get())) {
            return true;
        }
        if (variant == Variant.VOID_MOLT_PRISM && repairCandidate.m_150930_(MaggotItems.RIFT_EYE.get())) {
            return true;
        }
        return super.m_6832_(stack, repairCandidate);
    }

    private static boolean activate(ServerLevel level, ServerPlayer player, Variant variant) {
        // Each branch yields whether the ability took place. Only the two phase variants can yield
        // false.
        return switch (variant) {
            case CINDER_GLAND -> {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 900, 0));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 500, 0));
                // Hits enemies within 7 blocks for 6 damage with the infernal extras. The particle
                // square has half-size 5.5, so it outlines roughly that area.
                damageEnemies(level, player, player.m_20182_(), 7.0D, 6.0F, true);
                squareBurst(level, player.m_20182_(), ParticleTypes.f_123744_, 5.5D, 52);
                sound(level, player, SoundEvents.f_11705_, 0.72F);
                yield true;
            }
            case INFERNAL_BROOD_HEART -> {
                player.m_20095_();
                player.m_5634_(6.0F);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 700, 0));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 320, 1));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 0));
                damageEnemies(level, player, player.m_20182_(), 10.0D, 14.0F, true);
                squareBurst(level, player.m_20182_(), ParticleTypes.f_123744_, 9.0D, 96);
                level.m_8767_(ParticleTypes.f_123756_, player.m_20185_(), player.m_20186_() + 0.5D, player.m_20189_(), 38, 4.2D, 0.4D, 4.2D, 0.04D);
                sound(level, player, SoundEvents.f_11913_, 0.68F);
                sound(level, player, SoundEvents.f_12513_, 0.84F);
                yield true;
            }
            case RIFT_EYE -> {
                // The position is read before the step so the damage and the trail can use the
                // departure point.
                Vec3 origin = player.m_20182_();
                // When no spot is found, the branch stops before any effect, so the caller skips
                // the cooldown and the cost.
                if (!phaseStep(level, player, 8.0D)) {
                    yield false;
                }
                damageEnemies(level, player, origin, 4.5D, 4.0F, false);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 360, 0));
                portalTrail(level, origin, player.m_20182_());
                sound(level, player, SoundEvents.f_11852_, 1.32F);
                yield true;
            }
            case VOID_MOLT_PRISM -> {
                Vec3 origin = player.m_20182_();
                if (!phaseStep(level, player, 14.0D)) {
                    yield false;
                }
                // Two damage rings: 5.5 blocks around the origin for 9 damage, then a larger,
                // stronger one around the landing point. An enemy inside both rings goes through
                // the damage call twice.
                damageEnemies(level, player, origin, 5.5D, 9.0F, false);
                damageEnemies(level, player, player.m_20182_(), 6.5D, 11.0F, false);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 360, 2));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 160, 1));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 560, 0));
                portalTrail(level, origin, player.m_20182_());
                squareBurst(level, player.m_20182_(), ParticleTypes.f_123810_, 6.0D, 64);
                sound(level, player, SoundEvents.f_11860_, 1.38F);
                yield true;
            }
        };
    }

    // Remembers the last safe footing and pulls the holder back there when they drop near the bottom of the world.
    private static void tickVoidPrism(ServerLevel level, ServerPlayer player, ItemStack stack) {
        // Saves at most once every 20 ticks, and only while both footing checks pass. The
        // dimension is stored as its string id so it can be compared with a plain equals later.
        if (player.m_20096_() && level.m_6425_(player.m_20183_()).m_76178_() && player.f_19797_ % 20 == 0) {
            CompoundTag data = player.getPersistentData();
            data.m_128359_(SAFE_DIMENSION, level.m_46472_().m_135782_().toString());
            data.m_128347_(SAFE_X, player.m_20185_());
            data.m_128347_(SAFE_Y, player.m_20186_());
            data.m_128347_(SAFE_Z, player.m_20189_());
        }

        // While the first footing check fails and f_19789_ is above 4, a 60-tick hidden effect is
        // reapplied every tick.
        if (!player.m_20096_() && player.f_19789_ > 4.0F) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 0, true, false));
        }

        // Goes on only within 4 blocks of m_141937_ and only while the item is off cooldown. For
        // example, with a value of -64 the recall fires at Y -60 or lower.
        if (player.m_20186_() > level.m_141937_() + 4 || player.m_36335_().m_41519_(stack.m_41720_())) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        // A position saved in another dimension is ignored rather than used across dimensions.
        if (!data.m_128441_(SAFE_X) || !level.m_46472_().m_135782_().toString().equals(data.m_128461_(SAFE_DIMENSION))) {
            return;
        }

        Vec3 origin = player.m_20182_();
        player.m_6021_(data.m_128459_(SAFE_X), data.m_128459_(SAFE_Y), data.m_128459_(SAFE_Z));
        // Clears the velocity and f_19789_, so the fall already built up does not carry over to
        // the saved spot.
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 240, 2));
        // The 1200-tick cooldown allows at most one recall per 1200 ticks, and each recall costs 2
        // durability.
        player.m_36335_().m_41524_(stack.m_41720_(), 1200);
        stack.m_41622_(2, player, broken -> broken.m_21190_(player.m_7655_()));
        portalTrail(level, origin, player.m_20182_());
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.1F, 1.42F);
    }

    // Moves the player forward along their horizontal look direction to the farthest free spot in range.
    private static boolean phaseStep(ServerLevel level, ServerPlayer player, double maximumDistance) {
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // The vertical part of the look is dropped. Looking nearly straight up or down leaves a
        // squared horizontal length under 0.001, so the step is refused.
        if (horizontal.m_82556_() < 0.001D) {
            return false;
        }
        horizontal = horizontal.m_82541_();
        // Tries distances from the maximum down to 2 in steps of 0.5, so the first fit is the
        // farthest. With 8 that is thirteen tries (8, 7.5 … 2), and with 14 it is twenty-five.
        for (double distance = maximumDistance; distance >= 2.0D; distance -= 0.5D) {
            Vec3 destination = player.m_20182_().m_82549_(horizontal.m_82490_(distance));
            // Shifts the player's current bounding box by the offset, so the whole box is tested
            // at the destination, not just one point.
            AABB moved = player.m_20191_().m_82386_(destination.f_82479_ - player.m_20185_(), destination.f_82480_ - player.m_20186_(), destination.f_82481_ - player.m_20189_());
            if (level.m_6857_().m_61935_(moved)
                    && level.m_45756_(player, moved)
                    && level.m_6425_(BlockPos.m_274446_(destination)).m_76178_()) {
                player.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
                // After the jump the player keeps a small push: 0.18 along the step direction and
                // 0.1 upward.
                player.m_20334_(horizontal.f_82479_ * 0.18D, 0.1D, horizontal.f_82481_ * 0.18D);
                player.f_19789_ = 0.0F;
                return true;
            }
        }
        return false;
    }

    private static void damageEnemies(ServerLevel level, ServerPlayer player, Vec3 center, double radius, float damage, boolean infernal) {
        // The query box is a cube with sides of 2 × radius, centered on center. It only keeps
        // living entities other than the player that pass m_6084_ and implement Enemy.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(radius),
                candidate -> candidate != player && candidate.m_6084_() && candidate instanceof Enemy);
        for (LivingEntity target : targets) {
            // Trims the cube to a sphere using squared distances. With radius 7, a target 6 away
            // (36 ≤ 49) is kept, and one 7.5 away (56.25) is skipped.
            if (target.m_20182_().m_82557_(center) > radius * radius) {
                continue;
            }
            // The push and the effects apply only when the damage call returns true.
            if (target.m_6469_(level.m_269111_().m_269425_(), damage)) {
                Vec3 away = target.m_20182_().m_82546_(center);
                // The horizontal distance is clamped to at least 0.001 to avoid dividing by zero
                // for a target at the center. The push is then 0.85 along the unit horizontal
                // direction plus 0.28 upward.
                double horizontal = Math.max(0.001D, Math.sqrt(away.f_82479_ * away.f_82479_ + away.f_82481_ * away.f_82481_));
                target.m_5997_(away.f_82479_ / horizontal * 0.85D, 0.28D, away.f_82481_ / horizontal * 0.85D);
                target.f_19864_ = true;
                // The infernal variant passes 6 to m_20254_ and adds one level-1 effect for 160
                // ticks. The other variants add two shorter effects.
                if (infernal) {
                    target.m_20254_(6);
                    target.m_147207_(new MobEffectInstance(MobEffects.f_19613_, 160, 1), player);
                } else {
                    target.m_147207_(new MobEffectInstance(MobEffects.f_19620_, 60, 0), player);
                    target.m_147207_(new MobEffectInstance(MobEffects.f_19619_, 240, 0), player);
                }
            }
        }
    }

    private static void portalTrail(ServerLevel level, Vec3 start, Vec3 end) {
        // Places 37 points from t = 0 to t = 1, both ends included, raised 0.65 above the line.
        // Indices 0, 4 … 36 use the first particle type.
        for (int index = 0; index <= 36; index++) {
            double t = index / 36.0D;
            Vec3 point = start.m_165921_(end, t);
            level.m_8767_(index % 4 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_123789_,
                    point.f_82479_, point.f_82480_ + 0.65D, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private static void squareBurst(ServerLevel level, Vec3 center, ParticleOptions particle, double halfSize, int points) {
        // The points are split over four sides with at least 4 per side, for example 52 gives 13
        // and 96 gives 24. The floor of 4 also keeps the divisor below at 3 or more.
        int pointsPerSide = Math.max(4, points / 4);
        for (int side = 0; side < 4; side++) {
            for (int index = 0; index < pointsPerSide; index++) {
                double t = (double)index / (pointsPerSide - 1);
                double x;
                double z;
                // The sides run in a loop: the −z edge toward +x, the +x edge toward +z, the +z
                // edge toward −x, then the −x edge toward −z. Since t reaches 1, each corner is
                // drawn twice.
                if (side == 0) {
                    x = -halfSize + t * halfSize * 2.0D;
                    z = -halfSize;
                } else if (side == 1) {
                    x = halfSize;
                    z = -halfSize + t * halfSize * 2.0D;
                } else if (side == 2) {
                    x = halfSize - t * halfSize * 2.0D;
                    z = halfSize;
                } else {
                    x = -halfSize;
                    z = halfSize - t * halfSize * 2.0D;
                }
                level.m_8767_(particle, center.f_82479_ + x, center.f_82480_ + 0.3D, center.f_82481_ + z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    private static void sound(ServerLevel level, Player player, SoundEvent sound, float pitch) {
        level.m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, 1.0F, pitch);
    }

    private static boolean isHotbarActive(Player player, ItemStack stack, int slot, boolean selected) {
        // Because && binds tighter than ||, this reads as: selected, or slot 0 to 8, or a stack
        // equal to the m_21206_ stack.
        return selected || slot >= 0 && slot < 9 || ItemStack.m_150942_(player.m_21206_(), stack);
    }

    /**
     * id builds the tooltip keys, consumed chooses between shrinking the stack and costing
     * durability, and cooldownTicks is applied after each successful use. For example,
     * INFERNAL_BROOD_HEART is durable with an 840-tick cooldown.
     */
    public enum Variant {
        CINDER_GLAND("cinder_gland", true, 240, ChatFormatting.GOLD),
        RIFT_EYE("rift_eye", true, 200, ChatFormatting.LIGHT_PURPLE),
        INFERNAL_BROOD_HEART("infernal_brood_heart", false, 840, ChatFormatting.RED),
        VOID_MOLT_PRISM("void_molt_prism", false, 720, ChatFormatting.AQUA);

        private final String id;
        private final boolean consumed;
        private final int cooldownTicks;
        private final ChatFormatting color;

        Variant(String id, boolean consumed, int cooldownTicks, ChatFormatting color) {
            this.id = id;
            this.consumed = consumed;
            this.cooldownTicks = cooldownTicks;
            this.color = color;
        }
    }
}
