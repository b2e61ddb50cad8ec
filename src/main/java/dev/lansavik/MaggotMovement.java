/*
 * Adjusts a player's movement in maggot form through a permanent speed modifier and forced pose, a
 * timed speed boost paid for in biomass, capped jumps, requested wall climbing and a bounce after
 * falls. Per-player state lives in maps keyed by UUID: climb-intent and boost expiry as absolute
 * game times, and pending bounce speeds, split into client and server maps chosen by the level's
 * side. A fall queues a bounce through queueBounceAfterFall and a later applyPendingBounce
 * consumes it. Climb intent set by setClimbIntent lasts ten ticks and is read by
 * applyRequestedWallClimb.
 */
package dev.lansavik;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Light physics tuning for small-bodied maggot form.
 */
public final class MaggotMovement {
    /**
     * MULTIPLY_TOTAL scales the final speed, so this bonus makes it 1.65 times faster.
     */
    public static final double MOVEMENT_SPEED_BONUS = 0.65D;
    public static final double MAX_CLIMB_SPEED = 0.2D;
    public static final double MAX_JUMP_SPEED = 0.34D;
    /**
     * A bounce computed below this speed is dropped rather than queued, which ends a run of
     * shrinking bounces.
     */
    public static final double STOP_BOUNCE_SPEED = 0.12D;
    /**
     * Upper limit on any queued upward bounce speed, however long the fall.
     */
    public static final double MAX_BOUNCE_SPEED = 1.2D;

    public static final int SPEED_BOOST_BIOMASS_COST = 1;
    public static final int BASE_SPEED_BOOST_DURATION_TICKS = 100;
    /**
     * Ceiling reached by the length bonus in speedBoostDurationTicks(int), before the skill's
     * duration bonus is added.
     */
    public static final int MAX_SPEED_BOOST_DURATION_TICKS = BASE_SPEED_BOOST_DURATION_TICKS * 2;
    /**
     * A second MULTIPLY_TOTAL modifier scaled by the speed skill's potency; it multiplies together
     * with the form bonus rather than adding to it.
     */
    public static final double SPEED_BOOST_BONUS = 0.55D;

    /**
     * Share of impact speed returned as upward speed, so each following bounce is smaller.
     */
    private static final double BOUNCE_DAMPING = 0.72D;
    /**
     * Turns the square root of fall distance into a speed, used when the reported distance implies
     * a harder hit than the current velocity.
     */
    private static final double FALL_DISTANCE_TO_SPEED = 0.22D;
    private static final float MIN_BOUNCE_DISTANCE = 0.5F;

    private static final UUID MOVEMENT_SPEED_MODIFIER_ID = UUID.fromString("3f4c688a-31e7-4d87-bec2-e3d83a28576a");
    /**
     * One shared instance is added to every player, and a lookup by its id tells whether it is
     * present.
     */
    private static final AttributeModifier MOVEMENT_SPEED_MODIFIER = new AttributeModifier(
            MOVEMENT_SPEED_MODIFIER_ID,
            "lansavik:movement_speed",
            MOVEMENT_SPEED_BONUS,
            AttributeModifier.Operation.MULTIPLY_TOTAL
    );

    private static final UUID SPEED_BOOST_MODIFIER_ID = UUID.fromString("1c39ddf8-b99f-4fe0-914a-3c220be716dd");

    /**
     * Expiry values are absolute level game times in ticks.
     */
    private static final Map<UUID, Long> CLIMB_INTENT_EXPIRY = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> SPEED_BOOST_EXPIRY = new ConcurrentHashMap<>();
    /**
     * pendingBounces picks one of these two maps from the level's client-side flag.
     */
    private static final Map<UUID, Double> SERVER_PENDING_BOUNCES = new ConcurrentHashMap<>();
    private static final Map<UUID, Double> CLIENT_PENDING_BOUNCES = new ConcurrentHashMap<>();

    private MaggotMovement() {
    }

    public static void updateMovementSpeed(Player player) {
        updateMovementSpeed(player, true);
    }

    /**
     * Adds or removes the modifier only when its presence must change, so calling this every tick
     * never stacks it; dead or spectating players lose it.
     */
    public static void updateMovementSpeed(Player player, boolean maggotForm) {
        AttributeInstance movementSpeed = player.m_21051_(Attributes.f_22279_);
        if (movementSpeed == null) {
            return;
        }

        AttributeModifier current = movementSpeed.m_22111_(MOVEMENT_SPEED_MODIFIER_ID);
        boolean shouldBoost = maggotForm && player.m_6084_() && !player.m_5833_();
        if (shouldBoost && current == null) {
            movementSpeed.m_22118_(MOVEMENT_SPEED_MODIFIER);
        } else if (!shouldBoost && current != null) {
            movementSpeed.m_22120_(MOVEMENT_SPEED_MODIFIER_ID);
        }
    }

    public static void updateForcedPose(Player player) {
        updateForcedPose(player, true);
    }

    /**
     * Forces the SWIMMING pose while the player is in maggot form, alive and not sleeping, and
     * clears the forced pose otherwise. Nothing happens unless the pose changes; after a change
     * the entity's dimensions are refreshed.
     */
    public static void updateForcedPose(Player player, boolean maggotForm) {
        boolean useMaggotPose = maggotForm && player.m_6084_() && !player.m_5803_();
        Pose desired = useMaggotPose ? Pose.SWIMMING : null;
        if (player.getForcedPose() != desired) {
            player.setForcedPose(desired);
            if (desired != null) {
                player.m_20124_(desired);
            }
            player.m_6210_();
        }
    }

    /**
     * While a boost is running this reports the time left instead of charging again. A new boost
     * is paid through MaggotSkillProgress, and the expiry is stored before updateSpeedBoost so the
     * modifier goes on in the same call.
     */
    public static void activateSpeedBoost(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long expiry = SPEED_BOOST_EXPIRY.getOrDefault(player.m_20148_(), Long.MIN_VALUE);
        if (expiry > now) {
            // Remaining time in tenths of a second, rounded up
            int tenths = (int) Math.ceil((expiry - now) / 2.0D);
            // For example, 37 ticks left gives ceil(18.5) = 19 tenths, shown as 1.9 seconds.
            player.m_5661_(Component.m_237110_("message.lansavik.speed_boost_active", tenths / 10.0D), true);
            return;
        }

        MaggotSkillProgress.Payment payment = MaggotSkillProgress.payAbilityCost(
                player,
                MaggotSkillProgress.Skill.SPEED,
                SPEED_BOOST_BIOMASS_COST
        );
        if (!payment.paid()) {
            player.m_5661_(Component.m_237110_("message.lansavik.speed_boost_no_biomass", SPEED_BOOST_BIOMASS_COST), true);
            return;
        }

        int duration = speedBoostDurationTicks(player);
        SPEED_BOOST_EXPIRY.put(player.m_20148_(), now + duration);
        updateSpeedBoost(player);
        player.m_284548_().m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.2D, player.m_20189_(), 12, 0.25D, 0.08D, 0.25D, 0.04D);
        player.m_5661_(Component.m_237110_(
                "message.lansavik.speed_boost_started",
                payment.description(),
                duration / 20.0D
        ), true);
    }

    /**
     * Adds 2 ticks per unit of length above MaggotState.MIN_LENGTH, counting at most 50 units. A
     * length 10 above the minimum gives 120 ticks, a length 50 or more above gives 200, and a
     * length at or below the minimum gives 100.
     */
    public static int speedBoostDurationTicks(int maggotLength) {
        int maxDurationBonus = BASE_SPEED_BOOST_DURATION_TICKS / 2;
        int durationBonus = Math.min(maxDurationBonus, Math.max(0, maggotLength - MaggotState.MIN_LENGTH)) * 2;
        return BASE_SPEED_BOOST_DURATION_TICKS + durationBonus;
    }

    /**
     * The sum is formed as a long and clamped to Integer.MAX_VALUE, so a large skill bonus cannot
     * overflow the int result.
     */
    public static int speedBoostDurationTicks(ServerPlayer player) {
        long duration = (long) speedBoostDurationTicks(MaggotState.getLength(player))
                + MaggotSkillProgress.durationBonusTicks(player, MaggotSkillProgress.Skill.SPEED);
        return (int) Math.min(Integer.MAX_VALUE, duration);
    }

    /**
     * The stored expiry is null when no boost is recorded, and MaggotCooldownMath receives it as
     * is.
     */
    public static int speedBoostRemainingTicks(ServerPlayer player) {
        Long expiry = SPEED_BOOST_EXPIRY.get(player.m_20148_());
        return MaggotCooldownMath.remainingTicks(expiry, player.m_9236_().m_46467_());
    }

    /**
     * Keeps the boost modifier in line with the stored expiry. It is rebuilt when the skill
     * potency changes mid-boost and removed once the boost lapses or the player dies or spectates;
     * the expiry entry is dropped whenever the boost is inactive.
     */
    public static void updateSpeedBoost(ServerPlayer player) {
        AttributeInstance movementSpeed = player.m_21051_(Attributes.f_22279_);
        if (movementSpeed == null) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        long expiry = SPEED_BOOST_EXPIRY.getOrDefault(player.m_20148_(), Long.MIN_VALUE);
        boolean active = player.m_6084_() && !player.m_5833_() && expiry > now;
        AttributeModifier current = movementSpeed.m_22111_(SPEED_BOOST_MODIFIER_ID);
        double desiredBonus = SPEED_BOOST_BONUS
                * MaggotSkillProgress.potency(player, MaggotSkillProgress.Skill.SPEED);
        // The tolerance stops a remove-and-add each tick from floating-point differences in
        // potency.
        if (active && (current == null || Math.abs(current.m_22218_() - desiredBonus) > 0.000001D)) {
            if (current != null) {
                movementSpeed.m_22120_(SPEED_BOOST_MODIFIER_ID);
            }
            movementSpeed.m_22118_(new AttributeModifier(
                    SPEED_BOOST_MODIFIER_ID,
                    "lansavik:biomass_speed_boost",
                    desiredBonus,
                    AttributeModifier.Operation.MULTIPLY_TOTAL
            ));
        } else if (!active && current != null) {
            movementSpeed.m_22120_(SPEED_BOOST_MODIFIER_ID);
        }
        if (!active) {
            SPEED_BOOST_EXPIRY.remove(player.m_20148_());
        }
    }

    /**
     * Clamps vertical speed into 0 to MAX_JUMP_SPEED, so a jump of 0.42 becomes 0.34 and any
     * downward value becomes 0; horizontal motion is kept.
     */
    public static void clampJump(Player player) {
        Vec3 movement = player.m_20184_();
        double upward = Mth.m_14008_(movement.f_82480_, 0.0D, MAX_JUMP_SPEED);
        player.m_20334_(movement.f_82479_, upward, movement.f_82481_);
        player.f_19812_ = true;
    }

    /**
     * Gives an upward push while canClimb passes, and leaves velocity alone if the player already
     * rises faster than MAX_CLIMB_SPEED. Example: falling at -0.3 becomes 0.13, and rising at 0.15
     * stays 0.15.
     */
    public static void applyWallClimb(Player player, boolean requestedClimb) {
        if (!canClimb(player, requestedClimb)) {
            return;
        }

        Vec3 movement = player.m_20184_();
        if (movement.f_82480_ > MAX_CLIMB_SPEED) {
            return;
        }

        double climbing = Math.max(movement.f_82480_, 0.13D);
        climbing = Mth.m_14008_(climbing, -0.08D, MAX_CLIMB_SPEED);
        player.m_20334_(movement.f_82479_, climbing, movement.f_82481_);
        // Clearing fall distance on each climbing step keeps height gained on a wall from counting
        // as a fall.
        player.f_19789_ = 0.0F;
        player.f_19812_ = true;
    }

    /**
     * Impact speed is the larger of the downward speed and sqrt(fall) × 0.22, and the bounce is
     * 72% of that, capped at 1.2. Example: an 8-block fall at -0.6 gives max(0.6, 0.62) ≈ 0.62, so
     * a bounce of about 0.45 is queued. A bounce that is not allowed or too weak clears any queued
     * entry, and merging keeps the larger of two queued bounces.
     */
    public static void queueBounceAfterFall(Player player, float fallDistance) {
        player.f_19789_ = 0.0F;

        if (!canBounce(player, fallDistance)) {
            pendingBounces(player).remove(player.m_20148_());
            return;
        }

        Vec3 movement = player.m_20184_();
        double impactSpeed = Math.max(-movement.f_82480_, Math.sqrt(Math.max(0.0F, fallDistance)) * FALL_DISTANCE_TO_SPEED);
        double pendingBounce = Math.min(impactSpeed * BOUNCE_DAMPING, MAX_BOUNCE_SPEED);

        if (pendingBounce < STOP_BOUNCE_SPEED) {
            pendingBounces(player).remove(player.m_20148_());
            return;
        }

        pendingBounces(player).merge(player.m_20148_(), pendingBounce, Math::max);
    }

    /**
     * The queued bounce is removed even when canApplyBounce fails, so a stale bounce never fires
     * later. Upward speed becomes the larger of the current and queued values, and the on-ground
     * flag is cleared. On the server a motion packet is sent straight to the player's connection.
     */
    public static void applyPendingBounce(Player player) {
        Double bounce = pendingBounces(player).remove(player.m_20148_());
        if (bounce == null || !canApplyBounce(player)) {
            return;
        }

        Vec3 movement = player.m_20184_();
        player.m_20334_(movement.f_82479_, Math.max(movement.f_82480_, bounce), movement.f_82481_);
        player.m_6853_(false);
        player.f_19812_ = true;
        player.f_19864_ = true;
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(serverPlayer));
        }
    }

    /**
     * Intent expires 10 ticks after the current game time, so climbing stops about half a second
     * after requests stop arriving.
     */
    public static void setClimbIntent(ServerPlayer player, boolean climbing) {
        if (climbing) {
            CLIMB_INTENT_EXPIRY.put(player.m_20148_(), player.m_9236_().m_46467_() + 10L);
        } else {
            CLIMB_INTENT_EXPIRY.remove(player.m_20148_());
        }
    }

    /**
     * The expiry tick itself still counts as requested. Expired entries are dropped, and
     * applyWallClimb is still called but does nothing when no climb is requested.
     */
    public static void applyRequestedWallClimb(ServerPlayer player) {
        long expiry = CLIMB_INTENT_EXPIRY.getOrDefault(player.m_20148_(), Long.MIN_VALUE);
        boolean requested = expiry >= player.m_9236_().m_46467_();
        if (!requested) {
            CLIMB_INTENT_EXPIRY.remove(player.m_20148_());
        }
        applyWallClimb(player, requested);
    }

    /**
     * Clears every per-player entry the class keeps, not only climb intent, and removes the boost
     * modifier.
     */
    public static void clearClimbIntent(Player player) {
        CLIMB_INTENT_EXPIRY.remove(player.m_20148_());
        SPEED_BOOST_EXPIRY.remove(player.m_20148_());
        SERVER_PENDING_BOUNCES.remove(player.m_20148_());
        CLIENT_PENDING_BOUNCES.remove(player.m_20148_());
        AttributeInstance movementSpeed = player.m_21051_(Attributes.f_22279_);
        if (movementSpeed != null) {
            movementSpeed.m_22120_(SPEED_BOOST_MODIFIER_ID);
        }
    }

    public static void clearPendingBounce(Player player) {
        SERVER_PENDING_BOUNCES.remove(player.m_20148_());
        CLIENT_PENDING_BOUNCES.remove(player.m_20148_());
    }

    /**
     * Climbing needs a request and a horizontal collision, and any of the other state checks can
     * veto it.
     */
    private static boolean canClimb(Player player, boolean requestedClimb) {
        return requestedClimb
                && player.f_19862_
                && !player.m_6144_()
                && !player.m_20072_()
                && !player.m_20077_()
                && !player.m_21255_()
                && !player.m_20159_()
                && !player.m_150110_().f_35935_
                && !player.m_5833_();
    }

    private static boolean canBounce(Player player, float fallDistance) {
        return fallDistance >= MIN_BOUNCE_DISTANCE && canApplyBounce(player);
    }

    /**
     * Checked both when a bounce is queued and when it fires, since the player's state may change
     * in between.
     */
    private static boolean canApplyBounce(Player player) {
        return player.m_6084_()
                && !player.m_6144_()
                && !player.m_20072_()
                && !player.m_20077_()
                && !player.m_21255_()
                && !player.m_20159_()
                && !player.m_5803_()
                && !player.m_150110_().f_35935_
                && !player.m_5833_();
    }

    /**
     * Separate maps keep the client and server sides of one game instance from consuming each
     * other's bounces.
     */
    private static Map<UUID, Double> pendingBounces(Player player) {
        return player.m_9236_().f_46443_ ? CLIENT_PENDING_BOUNCES : SERVER_PENDING_BOUNCES;
    }
}
