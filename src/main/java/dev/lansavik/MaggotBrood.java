/*
 * Implants dormant larva entities on a nearby mob for a server player, and later hatches them when
 * that player attacks the mob. tryImplant validates the target and checks a per-player cooldown
 * held in a static map keyed by UUID. It then spawns a batch whose size and damage come from the
 * player's length and skill values, and starts the cooldown. hatchForAttack finds the same dormant
 * larvae with an area search. clearPlayer drops the cooldown entry, and the length formulas are
 * public so other code can use the same numbers.
 */
package dev.lansavik;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;

public final class MaggotBrood {
    public static final int BASE_LARVAE_PER_BROOD = 3;
    public static final int MAX_LARVAE_PER_BROOD = 8;
    public static final int BASE_IMPLANT_COOLDOWN_TICKS = 100;
    public static final int MIN_IMPLANT_COOLDOWN_TICKS = 60;
    public static final double MAX_IMPLANT_DISTANCE = 6.0D;

    /**
     * Maps a player UUID to the level game time at which the next implant is allowed; an entry is
     * written only after a successful implant and removed only by clearPlayer.
     */
    private static final Map<UUID, Long> NEXT_IMPLANT_TICKS = new ConcurrentHashMap<>();

    private MaggotBrood() {
    }

    public static void tryImplant(ServerPlayer player, int targetEntityId) {
        ServerLevel level = player.m_284548_();
        Entity raw = level.m_6815_(targetEntityId);
        // Rejects ids that are not living entities, invalid targets, targets beyond
        // MAX_IMPLANT_DISTANCE (the distance value is compared against 36, its square) and targets
        // failing m_142582_; all get one message and spend no cooldown.
        if (!(raw instanceof LivingEntity target)
                || !isValidTarget(target)
                || player.m_20280_(target) > MAX_IMPLANT_DISTANCE * MAX_IMPLANT_DISTANCE
                || !player.m_142582_(target)) {
            player.m_5661_(Component.m_237115_("message.lansavik.brood_invalid_target"), true);
            return;
        }

        long now = level.m_46467_();
        // With no entry, the default Long.MIN_VALUE is never greater than now, so a player's first
        // implant is never on cooldown.
        long readyAt = NEXT_IMPLANT_TICKS.getOrDefault(player.m_20148_(), Long.MIN_VALUE);
        if (readyAt > now) {
            // Rounds up at 20 ticks per second, so 25 ticks left shows 2 seconds and 1 tick shows
            // 1, never 0.
            int seconds = (int) Math.ceil((readyAt - now) / 20.0D);
            player.m_5661_(Component.m_237110_("message.lansavik.brood_cooldown", seconds), true);
            return;
        }

        // Any dormant larva on the target blocks a new brood, whoever owns it, because this search
        // does not filter by owner.
        List<MaggotLarvaEntity> existing = findDormantLarvae(level, target);
        if (!existing.isEmpty()) {
            player.m_5661_(Component.m_237110_("message.lansavik.brood_already_implanted", target.m_5446_()), true);
            return;
        }

        int length = MaggotState.getLength(player);
        // The total is capped at 24 whatever the skill bonus is; for example, 5 larvae from length
        // plus a bonus of 2 gives 7.
        int count = Math.min(24, larvaeForLength(length) + MaggotSkillProgress.broodCountBonus(player));
        double damage = larvaDamageForLength(length) * MaggotSkillProgress.potency(player, MaggotSkillProgress.Skill.BROOD);
        int spawned = 0;
        // Each larva is given its index and the planned count, not the spawned count; a null
        // creation or a refused add only lowers spawned.
        for (int i = 0; i < count; i++) {
            MaggotLarvaEntity larva = MaggotEntities.LARVA.get().m_20615_(level);
            if (larva == null) {
                continue;
            }
            larva.configure(player.m_20148_(), target, i, count, damage);
            if (level.m_7967_(larva)) {
                spawned++;
            }
        }

        // The cooldown starts only once at least one larva has entered the level.
        if (spawned <= 0) {
            player.m_5661_(Component.m_237115_("message.lansavik.brood_failed"), true);
            return;
        }

        NEXT_IMPLANT_TICKS.put(player.m_20148_(), now + implantCooldownTicks(player));
        // Eight particles centred at 55% of the target's height, spread in proportion to its width
        // and height.
        level.m_8767_(ParticleTypes.f_123810_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55D, target.m_20189_(),
                8,
                target.m_20205_() * 0.35D, target.m_20206_() * 0.25D, target.m_20205_() * 0.35D,
                0.01D);
        player.m_5661_(Component.m_237110_("message.lansavik.brood_implanted", spawned, target.m_5446_()), true);
        MaggotAdvancements.award(player, "implant_brood");
    }

    /**
     * Only larvae owned by this player hatch, so other owners' larvae on the same target stay
     * dormant; the message is sent only when at least one larva hatched.
     */
    public static void hatchForAttack(ServerPlayer player, LivingEntity attacked) {
        List<MaggotLarvaEntity> larvae = findDormantLarvae(player.m_284548_(), attacked);
        int count = 0;
        for (MaggotLarvaEntity larva : larvae) {
            if (!larva.isOwnedBy(player.m_20148_())) {
                continue;
            }
            larva.hatch();
            count++;
        }
        if (count > 0) {
            player.m_5661_(Component.m_237110_("message.lansavik.brood_hatched", count, attacked.m_5446_()), true);
        }
    }

    public static void clearPlayer(Player player) {
        NEXT_IMPLANT_TICKS.remove(player.m_20148_());
    }

    /**
     * Adds one larva per 12 length above MaggotState.MIN_LENGTH, capped at MAX_LARVAE_PER_BROOD;
     * for example, 30 above gives 3 + 2 = 5, and 60 or more gives 8. Lengths below the minimum
     * clamp to 3.
     */
    public static int larvaeForLength(int length) {
        int extra = Math.max(0, length - MaggotState.MIN_LENGTH) / 12;
        return Math.min(MAX_LARVAE_PER_BROOD, BASE_LARVAE_PER_BROOD + extra);
    }

    /**
     * Adds 1 per 15 length above the minimum, up to 3, so damage runs from 2.0 to 5.0; for
     * example, 30 above gives 4.0.
     */
    public static double larvaDamageForLength(int length) {
        int bonus = Math.min(3, Math.max(0, length - MaggotState.MIN_LENGTH) / 15);
        return 2.0D + bonus;
    }

    /**
     * Each length point above the minimum removes one tick, up to 40, giving 60 to 100 ticks; for
     * example, 25 above gives 75.
     */
    public static int implantCooldownTicksForLength(int length) {
        int reduction = Math.min(40, Math.max(0, length - MaggotState.MIN_LENGTH));
        return BASE_IMPLANT_COOLDOWN_TICKS - reduction;
    }

    /**
     * Divides the length-based cooldown by the skill divisor, rounds it, and floors the result at
     * 10 ticks; for example, 75 / 1.5 gives 50.
     */
    public static int implantCooldownTicks(ServerPlayer player) {
        int base = implantCooldownTicksForLength(MaggotState.getLength(player));
        double divisor = MaggotSkillProgress.cooldownDivisor(player, MaggotSkillProgress.Skill.BROOD);
        return Math.max(10, (int) Math.round(base / divisor));
    }

    /**
     * Compares the stored tick with the time of the player's current level; a missing entry yields
     * 0 through MaggotCooldownMath.
     */
    public static int implantCooldownRemainingTicks(ServerPlayer player) {
        Long readyAt = NEXT_IMPLANT_TICKS.get(player.m_20148_());
        return MaggotCooldownMath.remainingTicks(readyAt, player.m_9236_().m_46467_());
    }

    /**
     * Searches the target's bounding box, grown by 4 in every direction, for larvae that pass
     * m_6084_, are dormant and are attached to the target's UUID.
     */
    private static List<MaggotLarvaEntity> findDormantLarvae(ServerLevel level, LivingEntity target) {
        return level.m_6443_(MaggotLarvaEntity.class,
                target.m_20191_().m_82400_(4.0D),
                larva -> larva.m_6084_() && larva.isDormant() && larva.isAttachedTo(target.m_20148_()));
    }

    /**
     * Excludes players, armor stands, larvae and companions, along with anything failing m_6084_
     * or passing m_20147_.
     */
    private static boolean isValidTarget(LivingEntity target) {
        return target.m_6084_()
                && !target.m_20147_()
                && !(target instanceof Player)
                && !(target instanceof ArmorStand)
                && !(target instanceof MaggotLarvaEntity)
                && !(target instanceof MaggotCompanionEntity);
    }
}
