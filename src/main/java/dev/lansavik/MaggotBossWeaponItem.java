/*
 * Implements two boss weapon variants that share one sword class and keep all ability state in the
 * item stack's tag. The Hellforge variant builds up to three heat on hits; using it spends the
 * heat either on a ground fissure or, while airborne, on a dive that the per-tick handler turns
 * into an area slam on landing. The Voidfold variant marks a target on one hit and pulls it back
 * to the marked spot on the next hit within the anchor lifetime. Its use ability teleports the
 * player forward through enemies. Both Voidfold paths queue a delayed echo hit that the per-tick
 * handler counts down and resolves.
 */
package dev.lansavik;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MaggotBossWeaponItem extends SwordItem {
    /**
     * Selects which ability set an instance runs; id forms the tooltip translation keys and color
     * tints the first tooltip line.
     */
    public enum Variant {
        HELLFORGE_STARBREAKER("hellforge_starbreaker", ChatFormatting.GOLD),
        VOIDFOLD_GLAIVE("voidfold_glaive", ChatFormatting.LIGHT_PURPLE);

        private final String id;
        private final ChatFormatting color;

        Variant(String id, ChatFormatting color) {
            this.id = id;
            this.color = color;
        }
    }

    /**
     * Tag keys for the stack's ability state: heat and the pending dive belong to the Hellforge
     * variant, the anchor and echo keys to the Voidfold variant.
     */
    private static final String FORGE_HEAT = "MaggotForgeHeat";
    private static final String FORGE_DIVE = "MaggotForgeDive";
    private static final String FORGE_DIVE_HEAT = "MaggotForgeDiveHeat";
    private static final String ANCHOR_TARGET = "MaggotFoldAnchorTarget";
    private static final String ANCHOR_X = "MaggotFoldAnchorX";
    private static final String ANCHOR_Y = "MaggotFoldAnchorY";
    private static final String ANCHOR_Z = "MaggotFoldAnchorZ";
    private static final String ANCHOR_TIME = "MaggotFoldAnchorTime";
    private static final String ECHO_TARGETS = "MaggotFoldEchoTargets";
    private static final String ECHO_TIMER = "MaggotFoldEchoTimer";
    private static final String ECHO_DAMAGE = "MaggotFoldEchoDamage";

    /**
     * Heat cap; chargeForgeHeat, getForgeHeat and the tooltip all hold heat to 0..3.
     */
    private static final int MAX_FORGE_HEAT = 3;
    /**
     * Mark lifetime in level-time ticks, checked both when a second hit arrives and by
     * expireFoldAnchor.
     */
    private static final int ANCHOR_LIFETIME = 120;

    private final Variant variant;

    public MaggotBossWeaponItem(Variant variant, Tier tier, int attackDamageBonus, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageBonus, attackSpeedModifier, properties);
        this.variant = variant;
    }

    public Variant getVariant() {
        return variant;
    }

    /**
     * Clamps the stored value so a tag holding an out-of-range number still yields
     * 0..MAX_FORGE_HEAT.
     */
    public static int getForgeHeat(ItemStack stack) {
        return Mth.m_14045_(stack.m_41784_().m_128451_(FORGE_HEAT), 0, MAX_FORGE_HEAT);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Abilities run only when a server player is the attacker; the super call still runs in
        // every case.
        if (attacker.m_9236_() instanceof ServerLevel level && attacker instanceof ServerPlayer player) {
            if (variant == Variant.HELLFORGE_STARBREAKER) {
                chargeForgeHeat(level, player, target, stack);
            } else {
                foldMarkedTarget(level, player, target, stack);
            }
        }
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Off the server nothing is computed; the result is built from the stack and
        // level.f_46443_.
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        // While the item is on cooldown the use fails without charging durability.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        boolean used = variant == Variant.HELLFORGE_STARBREAKER
                ? unleashForgeWeapon(serverLevel, serverPlayer, stack)
                : phaseCleave(serverLevel, serverPlayer, stack);
        // A refused ability, such as no heat or no room to teleport, consumes neither durability
        // nor swing.
        if (!used) {
            return InteractionResultHolder.m_19100_(stack);
        }

        serverPlayer.m_21011_(hand, true);
        // Durability cost per successful use: 2 for Hellforge, 3 for Voidfold.
        stack.m_41622_(variant == Variant.HELLFORGE_STARBREAKER ? 2 : 3, serverPlayer,
                broken -> broken.m_21190_(hand));
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean selected) {
        super.m_6883_(stack, level, entity, slotId, selected);
        // Per-tick upkeep runs only for server players holding the stack anywhere this is called
        // for.
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof ServerPlayer player)) {
            return;
        }
        if (variant == Variant.HELLFORGE_STARBREAKER) {
            tickForgeDive(serverLevel, player, stack);
        } else {
            // The echo is advanced before the anchor expiry check; the two use separate tag keys,
            // so the order does not change either result.
            tickFoldEcho(serverLevel, player, stack);
            expireFoldAnchor(serverLevel, stack);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("tooltip.lansavik." + variant.id).m_130940_(variant.color));
        tooltip.add(Component.m_237115_("tooltip.lansavik." + variant.id + "_secondary")
                .m_130940_(ChatFormatting.DARK_GRAY));
        if (variant == Variant.HELLFORGE_STARBREAKER) {
            // Heat line shows current heat over the cap, turning gold only at full heat.
            tooltip.add(Component.m_237110_("tooltip.lansavik.hellforge_starbreaker_heat",
                    getForgeHeat(stack), MAX_FORGE_HEAT)
                    .m_130940_(getForgeHeat(stack) == MAX_FORGE_HEAT ? ChatFormatting.GOLD : ChatFormatting.GRAY));
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Returns true while any ability state is pending (a dive, a live mark or a counting
        // echo), or at full Hellforge heat.
        if (tag != null && (tag.m_128471_(FORGE_DIVE) || tag.m_128441_(ANCHOR_TARGET)
                || tag.m_128451_(ECHO_TIMER) > 0)) {
            return true;
        }
        return variant == Variant.HELLFORGE_STARBREAKER && getForgeHeat(stack) == MAX_FORGE_HEAT;
    }

    @Override
    public boolean m_6832_(ItemStack toRepair, ItemStack repairMaterial) {
        // Each variant accepts its own boss drop as repair material; anything else falls back to
        // the tier rule.
        if (variant == Variant.HELLFORGE_STARBREAKER
                && repairMaterial.m_150930_(MaggotItems.CINDER_GLAND.get())) {
            return true;
        }
        if (variant == Variant.VOIDFOLD_GLAIVE
                && repairMaterial.m_150930_(MaggotItems.RIFT_EYE.get())) {
            return true;
        }
        return super.m_6832_(toRepair, repairMaterial);
    }

    /**
     * Adds one heat per hit, shows effects scaled by the new heat, and announces when the cap is
     * reached.
     */
    private static void chargeForgeHeat(ServerLevel level, ServerPlayer player, LivingEntity target, ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        // The lower bound of 1 means a hit always leaves at least one heat; at the cap, further
        // hits keep 3.
        int heat = Mth.m_14045_(tag.m_128451_(FORGE_HEAT) + 1, 1, MAX_FORGE_HEAT);
        tag.m_128405_(FORGE_HEAT, heat);

        // The ring widens and densifies with heat: at heat 3 the radius is 0.42 + 0.36 = 0.78 with
        // 10 + 12 = 22 particles, centred at 48% of the target's height.
        double ringRadius = 0.42 + heat * 0.12;
        ring(level, target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.48, 0.0),
                ParticleTypes.f_175834_, ringRadius, 10 + heat * 4);
        level.m_8767_(heat == MAX_FORGE_HEAT ? ParticleTypes.f_123756_ : ParticleTypes.f_123744_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_(),
                2 + heat, 0.18D, 0.25D, 0.18D, 0.01D);
        level.m_5594_(null, target.m_20183_(), heat == MAX_FORGE_HEAT
                        ? SoundEvents.f_11668_
                        : SoundEvents.f_11667_,
                SoundSource.PLAYERS, 0.55F + heat * 0.12F, 1.35F - heat * 0.16F);

        if (heat == MAX_FORGE_HEAT) {
            player.m_5661_(Component.m_237115_("message.lansavik.hellforge_heat_ready").m_130940_(ChatFormatting.GOLD), true);
        }
    }

    /**
     * Spends all stored heat at once; the branch depends on whether the player is on the ground.
     */
    private static boolean unleashForgeWeapon(ServerLevel level, ServerPlayer player, ItemStack stack) {
        int heat = getForgeHeat(stack);
        // With no heat the player gets a red message and the use is refused, so no cooldown or
        // durability is charged.
        if (heat <= 0) {
            player.m_5661_(Component.m_237115_("message.lansavik.hellforge_needs_heat").m_130940_(ChatFormatting.RED), true);
            return false;
        }

        CompoundTag tag = stack.m_41784_();
        // Heat is reset before branching so both the dive and the fissure consume it exactly once.
        tag.m_128405_(FORGE_HEAT, 0);

        // Airborne case: records the heat in the tag so tickForgeDive can apply it on landing,
        // then launches the player downward.
        if (!player.m_20096_()) {
            tag.m_128379_(FORGE_DIVE, true);
            tag.m_128405_(FORGE_DIVE_HEAT, heat);
            Vec3 look = player.m_20154_().m_82542_(0.32, 0.0, 0.32);
            // Downward speed grows with heat: heat 3 gives -1.25 - 0.39 = -1.64, while horizontal
            // speed is 32% of the look direction.
            player.m_20334_(look.f_82479_, -1.25D - heat * 0.13D, look.f_82481_);
            player.f_19812_ = true;
            player.f_19789_ = 0.0F;
            // Dive cooldown is 20 + 4*heat ticks, 32 at heat 3; the ground fissure below uses 28 +
            // 6*heat, 46 at heat 3.
            player.m_36335_().m_41524_(stack.m_41720_(), 20 + heat * 4);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS,
                    1.1F, 0.64F);
            return true;
        }

        moltenFault(level, player, heat);
        player.m_36335_().m_41524_(stack.m_41720_(), 28 + heat * 6);
        return true;
    }

    /**
     * Drives a pending dive: each tick in the air it keeps the fall fast and emits trail
     * particles, and the first tick on the ground triggers the slam.
     */
    private static void tickForgeDive(ServerLevel level, ServerPlayer player, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128471_(FORGE_DIVE)) {
            return;
        }

        // Heat stored at launch is held to 1..3, so the slam always has at least heat 1.
        int heat = Mth.m_14045_(tag.m_128451_(FORGE_DIVE_HEAT), 1, MAX_FORGE_HEAT);
        player.f_19789_ = 0.0F;
        if (!player.m_20096_()) {
            Vec3 motion = player.m_20184_();
            // Horizontal speed decays by 2% per tick while the vertical speed is kept at or below
            // -0.72, so the dive cannot slow or float.
            player.m_20334_(motion.f_82479_ * 0.98D, Math.min(motion.f_82480_, -0.72D),
                    motion.f_82481_ * 0.98D);
            // Trail particles every other tick by the player's tick count.
            if (player.f_19797_ % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 0.35D,
                        player.m_20189_(), 5 + heat * 2, 0.26D, 0.18D, 0.26D, 0.025D);
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50450_.m_49966_()),
                        player.m_20185_(), player.m_20186_() + 0.2D, player.m_20189_(),
                        3, 0.22D, 0.12D, 0.22D, 0.08D);
            }
            return;
        }

        // Dive keys are removed before the slam so a single landing triggers it only once.
        tag.m_128473_(FORGE_DIVE);
        tag.m_128473_(FORGE_DIVE_HEAT);
        forgeSlam(level, player, heat);
    }

    /**
     * Ground fissure: a wavy particle line along the horizontal look direction, then damage to
     * every valid entity near that segment.
     */
    private static void moltenFault(ServerLevel level, ServerPlayer player, int heat) {
        Vec3 look = player.m_20154_();
        Vec3 forward = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // Looking straight up or down leaves almost no horizontal part, so the line falls back to
        // the +Z direction.
        if (forward.m_82556_() < 0.001D) {
            forward = new Vec3(0.0D, 0.0D, 1.0D);
        }
        forward = forward.m_82541_();
        // Horizontal perpendicular to forward, used for the weave and the side branches.
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        Vec3 start = player.m_20182_().m_82549_(forward.m_82490_(1.2D));
        // Fissure length scales with heat: heat 3 gives 8 + 6.9 = 14.9 blocks starting 1.2 blocks
        // ahead.
        double length = 8.0D + heat * 2.3D;
        Vec3 end = start.m_82549_(forward.m_82490_(length));

        // Samples every 0.5 block, so length 14.9 yields i = 0..29, or 30 points.
        for (int i = 0; i <= (int) (length * 2.0D); i++) {
            double offset = i * 0.5D;
            // Sideways wobble from a sine of the step index, amplitude 0.18 + 0.08*heat (0.42 at
            // heat 3).
            double weave = Mth.m_14031_(i * 1.71F) * (0.18D + heat * 0.08D);
            Vec3 point = start.m_82549_(forward.m_82490_(offset)).m_82549_(side.m_82490_(weave));
            double groundY = findSurfaceY(level, point);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50450_.m_49966_()),
                    point.f_82479_, groundY + 0.12D, point.f_82481_, 4, 0.24D, 0.08D, 0.24D, 0.14D);
            level.m_8767_(i % 3 == 0 ? ParticleTypes.f_123756_ : ParticleTypes.f_123744_,
                    point.f_82479_, groundY + 0.18D, point.f_82481_, 1, 0.05D, 0.12D, 0.05D, 0.01D);
            // From heat 2, side branches appear at i = 5, 10, 15 and so on, placed on both sides
            // 0.9 + 0.28*heat blocks out.
            if (heat >= 2 && i > 3 && i % 5 == 0) {
                for (int branch = -1; branch <= 1; branch += 2) {
                    Vec3 branchPoint = point.m_82549_(side.m_82490_(branch * (0.9D + heat * 0.28D)));
                    level.m_8767_(ParticleTypes.f_175834_, branchPoint.f_82479_, groundY + 0.15D,
                            branchPoint.f_82481_, 4, 0.12D, 0.08D, 0.12D, 0.02D);
                }
            }
        }

        // The box is a coarse prefilter; the exact hit test is the distance to the segment, 1.55 +
        // 0.3*heat blocks (2.45 at heat 3).
        AABB area = new AABB(start, end).m_82377_(1.6D + heat * 0.25D, 2.5D, 1.6D + heat * 0.25D);
        // Targets are gathered first and damaged in a second loop; the set keeps query order and
        // drops repeats.
        Set<LivingEntity> struck = new LinkedHashSet<>();
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, target -> canDamage(player, target))) {
            if (distanceToSegmentSqr(entity.m_20182_(), start, end) <= Mth.m_144952_(1.55D + heat * 0.3D)) {
                struck.add(entity);
            }
        }
        for (LivingEntity entity : struck) {
            // Damage is 6 + 3*heat (15 at heat 3); fire, knockback along forward and the motion
            // flag follow only when the damage call reports success.
            if (entity.m_6469_(level.m_269111_().m_269075_(player), 6.0F + heat * 3.0F)) {
                entity.m_20254_(2 + heat * 2);
                entity.m_5997_(forward.f_82479_ * (0.42D + heat * 0.09D), 0.28D + heat * 0.12D,
                        forward.f_82481_ * (0.42D + heat * 0.09D));
                entity.f_19864_ = true;
            }
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS,
                1.1F + heat * 0.15F, 0.78F - heat * 0.08F);
        level.m_5594_(null, BlockPos.m_274446_(end), SoundEvents.f_12031_, SoundSource.PLAYERS,
                0.9F, 0.72F);
    }

    /**
     * Landing slam: concentric particle rings, then falloff damage and outward knockback within
     * radius 4.5 + 1.45*heat.
     */
    private static void forgeSlam(ServerLevel level, ServerPlayer player, int heat) {
        Vec3 center = player.m_20182_();
        double radius = 4.5D + heat * 1.45D;
        // Ring count is 3 + heat, evenly spaced to the full radius: at heat 3, six rings of 1.475
        // blocks each, with 22 to 62 points and a twist of 0.29 rad per ring.
        for (int ring = 1; ring <= 3 + heat; ring++) {
            double ringRadius = radius * ring / (3.0D + heat);
            int points = 14 + ring * 8;
            for (int i = 0; i < points; i++) {
                double angle = Math.PI * 2.0D * i / points + ring * 0.29D;
                double x = center.f_82479_ + Mth.m_14089_((float) angle) * ringRadius;
                double z = center.f_82481_ + Mth.m_14031_((float) angle) * ringRadius;
                // Each point snaps to the nearby ground height so the rings follow the terrain.
                double y = findSurfaceY(level, new Vec3(x, center.f_82480_, z));
                level.m_8767_(i % 4 == 0 ? ParticleTypes.f_123756_ : ParticleTypes.f_175834_,
                        x, y + 0.18D, z, 1, 0.04D, 0.16D, 0.04D, 0.02D);
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50730_.m_49966_()),
                        x, y + 0.10D, z, 1, 0.08D, 0.06D, 0.08D, 0.11D);
            }
        }

        for (LivingEntity entity : level.m_6443_(LivingEntity.class,
                new AABB(center, center).m_82377_(radius, 3.0D, radius),
                target -> canDamage(player, target))) {
            double distance = entity.m_20182_().m_82554_(center);
            // The box query is square, so the true radius check trims its corners.
            if (distance <= radius) {
                // Falloff divides by 1.5 times the radius, so even the edge takes a third: at heat
                // 3, 19 at the centre and about 6.3 at 8.85 blocks.
                float amount = (float) (1.0D - distance / (radius * 1.5D)) * (7.0F + heat * 4.0F);
                if (entity.m_6469_(level.m_269111_().m_269075_(player), amount)) {
                    Vec3 knock = entity.m_20182_().m_82546_(center);
                    // Horizontal push direction is normalised with a 0.05 floor so a target
                    // standing on the centre does not divide by zero.
                    double length = Math.max(0.05D, Math.sqrt(knock.f_82479_ * knock.f_82479_ + knock.f_82481_ * knock.f_82481_));
                    entity.m_5997_(knock.f_82479_ / length * (0.34D + heat * 0.12D),
                            0.34D + heat * 0.13D,
                            knock.f_82481_ / length * (0.34D + heat * 0.12D));
                    entity.m_20254_(2 + heat);
                    entity.f_19864_ = true;
                }
            }
        }

        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 0.3D, center.f_82481_,
                2 + heat, 0.8D, 0.18D, 0.8D, 0.0D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS,
                1.35F, 0.55F + heat * 0.05F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS,
                1.15F, 0.72F);
    }

    /**
     * First hit on a target records its UUID, position and time as the mark; a second hit on the
     * same target within ANCHOR_LIFETIME resolves it.
     */
    private static void foldMarkedTarget(ServerLevel level, ServerPlayer player, LivingEntity target, ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        String targetId = target.m_20148_().toString();
        long now = level.m_46467_();
        // Hitting a different target, or the same one after the lifetime, counts as no mark and
        // overwrites the stored anchor.
        boolean hasMark = targetId.equals(tag.m_128461_(ANCHOR_TARGET))
                && now - tag.m_128454_(ANCHOR_TIME) <= ANCHOR_LIFETIME;

        if (!hasMark) {
            tag.m_128359_(ANCHOR_TARGET, targetId);
            tag.m_128347_(ANCHOR_X, target.m_20185_());
            tag.m_128347_(ANCHOR_Y, target.m_20186_());
            tag.m_128347_(ANCHOR_Z, target.m_20189_());
            tag.m_128356_(ANCHOR_TIME, now);
            voidTargetGlyph(level, target, false);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS,
                    0.7F, 1.72F);
            return;
        }

        Vec3 currentTarget = target.m_20182_();
        Vec3 anchor = new Vec3(tag.m_128459_(ANCHOR_X), tag.m_128459_(ANCHOR_Y), tag.m_128459_(ANCHOR_Z));
        // Pull-back needs the target within 22 blocks of the anchor (compared squared, 484) and
        // its box to fit at the anchor without collision.
        if (currentTarget.m_82557_(anchor) <= Mth.m_144952_(22.0D)
                && canOccupy(level, target, anchor)) {
            // Motion is zeroed after moving so the target arrives at rest.
            target.m_6021_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
            target.m_20256_(Vec3.f_82478_);
            target.f_19789_ = 0.0F;
            portalRibbon(level, currentTarget, anchor, true);
            // Successful fold queues a 6-tick echo of 9 damage and hits others along the path
            // back; a failed fold queues a weaker 4-tick echo of 7.
            scheduleEcho(stack, List.of(target), 6, 9.0F);
            damageAlongFold(level, player, currentTarget, anchor, target);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS,
                    1.0F, 1.48F);
        } else {
            scheduleEcho(stack, List.of(target), 4, 7.0F);
            voidTargetGlyph(level, target, true);
        }

        // The mark is consumed on every second hit, success or not, so a third hit starts a new
        // mark.
        clearAnchor(tag);
    }

    /**
     * Teleports the player up to 12 blocks along the look direction, damaging enemies near the
     * path, and returns false if no destination is found.
     */
    private static boolean phaseCleave(ServerLevel level, ServerPlayer player, ItemStack stack) {
        Vec3 look = player.m_20154_();
        if (look.m_82556_() < 0.001D) {
            return false;
        }
        look = look.m_82541_();
        Vec3 origin = player.m_20182_();
        Vec3 destination = findPhaseDestination(level, player, origin, look, 12.0D);
        if (destination == null) {
            return false;
        }

        // Hits are tested at 45% of each body's height against the path segment raised to 45% of
        // the player's height, within 1.85 blocks.
        AABB path = new AABB(origin, destination).m_82377_(1.7D, 2.0D, 1.7D);
        List<LivingEntity> cleaved = new ArrayList<>();
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, path, target -> canDamage(player, target))) {
            Vec3 point = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.45D, 0.0D);
            if (distanceToSegmentSqr(point, origin.m_82520_(0.0D, player.m_20206_() * 0.45D, 0.0D),
                    destination.m_82520_(0.0D, player.m_20206_() * 0.45D, 0.0D))
                    <= Mth.m_144952_(1.85D)
                    && entity.m_6469_(level.m_269111_().m_269075_(player), 6.0F)) {
                cleaved.add(entity);
            }
        }

        // Targets are gathered before the teleport so the path is measured from the starting
        // position.
        player.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        player.m_20256_(look.m_82490_(0.22D));
        player.f_19789_ = 0.0F;
        portalRibbon(level, origin, destination, false);
        if (!cleaved.isEmpty()) {
            scheduleEcho(stack, cleaved, 10, 8.0F);
        }
        // Cooldown of 36 ticks applies whether or not anything was hit.
        player.m_36335_().m_41524_(stack.m_41720_(), 36);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11757_, SoundSource.PLAYERS,
                1.0F, 1.46F);
        level.m_5594_(null, BlockPos.m_274446_(origin), SoundEvents.f_12317_, SoundSource.PLAYERS,
                1.1F, 0.58F);
        return true;
    }

    /**
     * Counts the echo down on each call and, on the call that reaches zero, hits every stored
     * target with the stored damage and clears the echo keys.
     */
    private static void tickFoldEcho(ServerLevel level, ServerPlayer player, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || tag.m_128451_(ECHO_TIMER) <= 0) {
            return;
        }

        // E.g. a stored timer of 6 fires on the sixth call; particles show on remaining values 3
        // only, since 6 was already spent.
        int timer = tag.m_128451_(ECHO_TIMER) - 1;
        tag.m_128405_(ECHO_TIMER, timer);
        if (timer > 0) {
            if (timer % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123789_, player.m_20185_(), player.m_20186_() + 1.0D,
                        player.m_20189_(), 4, 0.28D, 0.45D, 0.28D, 0.01D);
            }
            return;
        }

        // Damage is at least 1 even if the stored float is missing or zero.
        float damage = Math.max(1.0F, tag.m_128457_(ECHO_DAMAGE));
        String[] targetIds = tag.m_128461_(ECHO_TARGETS).split(",");
        for (String idText : targetIds) {
            if (idText.isBlank()) {
                continue;
            }
            try {
                // UUID.fromString throws IllegalArgumentException for text that is not a UUID; the
                // catch below skips only that entry.
                var entity = level.m_8791_(UUID.fromString(idText));
                // Targets that have gone missing, are not living, or no longer pass canDamage are
                // skipped silently.
                if (entity instanceof LivingEntity living && canDamage(player, living)) {
                    // living.f_19802_ is zeroed before the echo damage is applied.
                    living.f_19802_ = 0;
                    if (living.m_6469_(level.m_269111_().m_269075_(player), damage)) {
                        voidTargetGlyph(level, living, true);
                        living.m_5997_(0.0D, 0.18D, 0.0D);
                        living.f_19864_ = true;
                    }
                }
            } catch (IllegalArgumentException ignored) {
                // Malformed ids are skipped.
            }
        }
        // Keys are cleared after the loop, so an echo fires only once.
        tag.m_128473_(ECHO_TARGETS);
        tag.m_128473_(ECHO_TIMER);
        tag.m_128473_(ECHO_DAMAGE);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS,
                1.0F, 0.62F);
    }

    /**
     * Drops a mark older than ANCHOR_LIFETIME, using the same age test as foldMarkedTarget.
     */
    private static void expireFoldAnchor(ServerLevel level, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(ANCHOR_TARGET)
                && level.m_46467_() - tag.m_128454_(ANCHOR_TIME) > ANCHOR_LIFETIME) {
            clearAnchor(tag);
        }
    }

    /**
     * Merges new targets into any pending echo, storing UUIDs as one comma-joined string with
     * duplicates removed and order kept.
     */
    private static void scheduleEcho(ItemStack stack, List<LivingEntity> targets, int delay, float damage) {
        CompoundTag tag = stack.m_41784_();
        Set<String> ids = new LinkedHashSet<>();
        String existing = tag.m_128461_(ECHO_TARGETS);
        if (!existing.isBlank()) {
            for (String id : existing.split(",")) {
                if (!id.isBlank()) {
                    ids.add(id);
                }
            }
        }
        for (LivingEntity entity : targets) {
            ids.add(entity.m_20148_().toString());
        }
        tag.m_128359_(ECHO_TARGETS, String.join(",", ids));
        // Timer and damage take the larger of the pending and new values, so a pending 4-tick,
        // 7-damage echo merged with a 10-tick, 8-damage request becomes 10 ticks at 8.
        tag.m_128405_(ECHO_TIMER, Math.max(tag.m_128451_(ECHO_TIMER), delay));
        tag.m_128350_(ECHO_DAMAGE, Math.max(tag.m_128457_(ECHO_DAMAGE), damage));
    }

    /**
     * Side damage for a fold: 5 to each valid entity within 1.45 blocks of the path from the
     * target's old spot to the anchor, excluding the pulled target.
     */
    private static void damageAlongFold(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 end,
                                        LivingEntity primaryTarget) {
        AABB area = new AABB(start, end).m_82377_(1.35D, 1.8D, 1.35D);
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area,
                target -> target != primaryTarget && canDamage(player, target))) {
            if (distanceToSegmentSqr(entity.m_20182_(), start, end) <= Mth.m_144952_(1.45D)
                    && entity.m_6469_(level.m_269111_().m_269075_(player), 5.0F)) {
                entity.m_5997_(0.0D, 0.22D, 0.0D);
                entity.f_19864_ = true;
                voidTargetGlyph(level, entity, false);
            }
        }
    }

    /**
     * Tries distances from the given maximum down to 2 in half-block steps (21 candidates for 12)
     * and returns the farthest spot where the player's moved box passes the border and collision
     * checks and the block there passes the fluid check.
     */
    @Nullable
    private static Vec3 findPhaseDestination(ServerLevel level, ServerPlayer player, Vec3 origin,
                                             Vec3 direction, double distance) {
        for (double scale = distance; scale >= 2.0D; scale -= 0.5D) {
            Vec3 destination = origin.m_82549_(direction.m_82490_(scale));
            AABB movedBox = player.m_20191_().m_82386_(destination.f_82479_ - player.m_20185_(),
                    destination.f_82480_ - player.m_20186_(), destination.f_82481_ - player.m_20189_());
            if (level.m_6857_().m_61935_(movedBox)
                    && level.m_45756_(player, movedBox)
                    && level.m_6425_(BlockPos.m_274446_(destination)).m_76178_()) {
                return destination;
            }
        }
        return null;
    }

    /**
     * Same box checks as findPhaseDestination but without the fluid test.
     */
    private static boolean canOccupy(ServerLevel level, LivingEntity entity, Vec3 position) {
        AABB movedBox = entity.m_20191_().m_82386_(position.f_82479_ - entity.m_20185_(),
                position.f_82480_ - entity.m_20186_(), position.f_82481_ - entity.m_20189_());
        return level.m_6857_().m_61935_(movedBox) && level.m_45756_(entity, movedBox);
    }

    /**
     * Shared filter for every ability: never the user, and a player target only when the
     * player-versus-player check on the user allows it.
     */
    private static boolean canDamage(ServerPlayer player, LivingEntity target) {
        return target != player
                && target.m_6084_()
                && target.m_6097_()
                && !player.m_7307_(target)
                && (!(target instanceof Player targetPlayer) || player.m_7099_(targetPlayer));
    }

    /**
     * Scans from 2 blocks above to 4 below for the first block that fails m_60795_ under one that
     * passes it, returning that block's top face.
     */
    private static double findSurfaceY(ServerLevel level, Vec3 position) {
        BlockPos base = BlockPos.m_274446_(position);
        for (int y = 2; y >= -4; y--) {
            BlockPos ground = base.m_7918_(0, y, 0);
            if (!level.m_8055_(ground).m_60795_() && level.m_8055_(ground.m_7494_()).m_60795_()) {
                // E.g. a point at y 64.3 over a block at 63 that fails the check, with the block
                // above passing, gives 64.0; if no match is found the point's own y is kept.
                return ground.m_123342_() + 1.0D;
            }
        }
        return position.f_82480_;
    }

    /**
     * Projects the point onto the segment, clamps the projection to the ends and returns the
     * squared distance to that closest point.
     */
    private static double distanceToSegmentSqr(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 segment = end.m_82546_(start);
        double lengthSquared = segment.m_82556_();
        // A near-zero segment falls back to the distance from start, avoiding division by zero.
        if (lengthSquared < 0.000001D) {
            return point.m_82557_(start);
        }
        // E.g. start (0,0,0), end (10,0,0), point (12,3,0): the projection 1.2 clamps to 1, so the
        // result is 4 + 9 = 13.
        double amount = Mth.m_14008_(point.m_82546_(start).m_82526_(segment) / lengthSquared, 0.0D, 1.0D);
        return point.m_82557_(start.m_82549_(segment.m_82490_(amount)));
    }

    private static void portalRibbon(ServerLevel level, Vec3 start, Vec3 end, boolean fold) {
        double distance = start.m_82554_(end);
        // At least 16 segments, else 5 per block: a 12-block jump uses 60 segments, or 61 samples.
        int points = Math.max(16, Mth.m_14165_(distance * 5.0D));
        Vec3 line = end.m_82546_(start);
        Vec3 right = new Vec3(line.f_82479_, 0.0D, line.f_82481_);
        // The strand offset is horizontal and perpendicular to the line; a purely vertical line
        // uses the x axis instead.
        right = right.m_82556_() < 0.001D ? new Vec3(1.0D, 0.0D, 0.0D)
                : new Vec3(-right.f_82481_, 0.0D, right.f_82479_).m_82541_();
        for (int i = 0; i <= points; i++) {
            double progress = i / (double) points;
            Vec3 point = start.m_165921_(end, progress);
            // The sine of progress * 6π makes three full waves over the whole line.
            double spiral = Mth.m_14031_((float) (progress * Math.PI * 6.0D)) * (fold ? 0.72D : 0.42D);
            Vec3 leftStrand = point.m_82549_(right.m_82490_(spiral));
            Vec3 rightStrand = point.m_82549_(right.m_82490_(-spiral));
            level.m_8767_(i % 4 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_123789_,
                    leftStrand.f_82479_, leftStrand.f_82480_ + 0.85D, leftStrand.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            level.m_8767_(i % 3 == 0 ? ParticleTypes.f_175830_ : ParticleTypes.f_123760_,
                    rightStrand.f_82479_, rightStrand.f_82480_ + 0.85D, rightStrand.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Three stacked rings around 52% of the entity's height, 0.34 apart; confirm widens the rings
     * from 0.48 to 0.86 base radius.
     */
    private static void voidTargetGlyph(ServerLevel level, LivingEntity entity, boolean confirm) {
        Vec3 center = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.52D, 0.0D);
        for (int ring = 0; ring < 3; ring++) {
            double radius = (confirm ? 0.86D : 0.48D) + ring * 0.17D;
            // Rings grow outward by 0.17 and add 4 points each (10, 14, 18), with the middle ring
            // drawn in a different particle.
            int points = 10 + ring * 4;
            for (int i = 0; i < points; i++) {
                double angle = Math.PI * 2.0D * i / points + ring * 0.47D;
                level.m_8767_(ring == 1 ? ParticleTypes.f_123810_ : ParticleTypes.f_123789_,
                        center.f_82479_ + Math.cos(angle) * radius,
                        center.f_82480_ + (ring - 1) * 0.34D,
                        center.f_82481_ + Math.sin(angle) * radius,
                        1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    /**
     * Evenly spaced horizontal circle of single particles at the centre's height.
     */
    private static void ring(ServerLevel level, Vec3 center, ParticleOptions particle,
                             double radius, int points) {
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0D * i / points;
            level.m_8767_(particle, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_,
                    center.f_82481_ + Math.sin(angle) * radius, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Removes all five anchor keys together so no stale position or time outlives its target.
     */
    private static void clearAnchor(CompoundTag tag) {
        tag.m_128473_(ANCHOR_TARGET);
        tag.m_128473_(ANCHOR_X);
        tag.m_128473_(ANCHOR_Y);
        tag.m_128473_(ANCHOR_Z);
        tag.m_128473_(ANCHOR_TIME);
    }
}
