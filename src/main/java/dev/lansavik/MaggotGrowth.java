/*
 * Turns kills, Rotten Flesh and other items into Biomass through MaggotState.addBiomass, then
 * reports the result to the player. biomassFor sets the value of a kill, and a UUID-keyed map of
 * ready times gates Rotten Flesh. Every path ends in award, which also runs the length-skill and
 * girth notifiers whenever segments were grown.
 */
package dev.lansavik;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * Converts ordinary combat and eating into Biomass.
 * Player kills, baby mobs, and armor stands are ineligible.
 *
 * <p>Rotten Flesh has a ten-second cooldown, tracked on the server by player UUID.</p>
 */
public final class MaggotGrowth {
    public static final int ROTTEN_FLESH_BIOMASS = 1;
    public static final int ROTTEN_FLESH_COOLDOWN_TICKS = 200;
    public static final int BOSS_BIOMASS = 12;
    public static final int DIMENSION_BOSS_BIOMASS = 20;

    /**
     * An entry stays until clear removes it, and a missing entry defaults to Long.MIN_VALUE, which
     * means the player is always ready.
     */
    private static final Map<UUID, Long> ROTTEN_FLESH_COOLDOWNS = new ConcurrentHashMap<>();

    private MaggotGrowth() {}

    public static void awardKill(ServerPlayer player, LivingEntity victim) {
        int biomass = biomassFor(victim);
        if (biomass > 0) award(player, biomass);
    }

    /**
     * While the per-player cooldown is active, only reports the remaining seconds
     * without granting biomass.
     */
    public static void awardRottenFlesh(ServerPlayer player) {
        // Both sides of the comparison use player.f_8924_.m_129921_() as the clock, and the
        // cooldown constant is added to that same value.
        long now = player.f_8924_.m_129921_();
        long availableAt = ROTTEN_FLESH_COOLDOWNS.getOrDefault(player.m_20148_(), Long.MIN_VALUE);
        if (availableAt > now) {
            // The remaining time is rounded up to whole seconds, so 150 ticks left gives 7.5 and
            // is shown as 8.
            int seconds = (int) Math.ceil((availableAt - now) / 20.0D);
            player.m_5661_(
                    Component.m_237110_("message.lansavik.rotten_cooldown", seconds), true);
            return;
        }

        // The ready time is stored before awarding, so the cooldown starts even when the award
        // grows no segment.
        ROTTEN_FLESH_COOLDOWNS.put(player.m_20148_(), now + ROTTEN_FLESH_COOLDOWN_TICKS);
        award(player, ROTTEN_FLESH_BIOMASS);
    }

    public static void clear(ServerPlayer player) {
        ROTTEN_FLESH_COOLDOWNS.remove(player.m_20148_());
    }

    /** Item growth is not subject to the Rotten Flesh cooldown. */
    public static void awardFromItem(ServerPlayer player, int biomass) {
        // A negative amount becomes 0, and award still sends the biomass message with a zero gain.
        award(player, Math.max(0, biomass));
    }

    private static void award(ServerPlayer player, int biomass) {
        MaggotState.GrowthResult result = MaggotState.addBiomass(player, biomass);
        // The length before growth is recovered as length minus segmentsGrown, so reaching 12
        // after growing 2 gives 10, and both notifiers see the full range that was crossed.
        if (result.segmentsGrown() > 0) {
            MaggotLengthSkills.notifyUnlocks(
                    player, result.length() - result.segmentsGrown(), result.length());
            MaggotGirth.notifyIncrease(
                    player, result.length() - result.segmentsGrown(), result.length());
            player.m_5661_(Component.m_237110_(
                    "message.lansavik.grew",
                    biomass,
                    result.segmentsGrown(),
                    result.length(),
                    result.biomass(),
                    result.nextCost()), true);
        } else {
            player.m_5661_(Component.m_237110_(
                    "message.lansavik.biomass",
                    biomass,
                    result.biomass(),
                    result.nextCost()), true);
        }
    }

    /**
     * The ineligible checks run first, so any victim with under 2 max health gives 0. Boss types
     * then get fixed amounts, and everything else gets 2 for an Enemy or 1 otherwise, plus 4, 2 or
     * 1 at max health of at least 200, 100 or 40. For example, an Enemy with 100 max health gives
     * 4, and a non-Enemy with 20 gives 1.
     */
    private static int biomassFor(LivingEntity victim) {
        if (victim instanceof Player
                || victim instanceof ArmorStand
                || victim instanceof MaggotLarvaEntity
                || (victim instanceof AgeableMob ageable && ageable.m_6162_())
                || victim.m_21233_() < 2.0F) {
            return 0;
        }
        if (victim instanceof EnderDragon || victim instanceof WitherBoss) {
            return BOSS_BIOMASS;
        }
        if (victim instanceof MaggotBroodQueenEntity
                || victim instanceof MaggotCarrionWardenEntity
                || victim instanceof MaggotMireBellkeeperEntity
                || victim instanceof MaggotVeilboundGhostEntity) {
            return BOSS_BIOMASS;
        }
        if (victim instanceof MaggotDimensionBossEntity) {
            return DIMENSION_BOSS_BIOMASS;
        }

        int biomass = victim instanceof Enemy ? 2 : 1;
        float maxHealth = victim.m_21233_();
        if (maxHealth >= 200.0F) biomass += 4;
        else if (maxHealth >= 100.0F) biomass += 2;
        else if (maxHealth >= 40.0F) biomass += 1;
        return biomass;
    }
}
