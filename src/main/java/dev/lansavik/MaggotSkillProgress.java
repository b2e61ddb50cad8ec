/*
 * Computes per-player skill levels, the experience and worm-ingot cost of raising them, and the
 * numeric effects a level gives. Levels live in one compound under SKILL_LEVELS_TAG in the
 * player's persistent data, keyed by each Skill's id. getLevel reads that compound, upgrade writes
 * it back after charging the player, and copy carries it over to a replacement player.
 * payAbilityCost charges ability costs in biomass first; for skills at SEGMENT_PAYMENT_LEVEL or
 * above, it covers any shortfall with body segments above MaggotState.MIN_LENGTH. The effect
 * formulas all read the same clamped level.
 */
package dev.lansavik;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side skill levels and reinforcement costs.  Levels are kept as
 * persistent player data; every numeric effect derives from the formulas below.
 */
public final class MaggotSkillProgress {
    /**
     * Minimum skill level at which payAbilityCost may spend body segments to cover missing
     * biomass.
     */
    public static final int SEGMENT_PAYMENT_LEVEL = 2;

    private static final String SKILL_LEVELS_TAG = "lansavik:skill_levels";

    private MaggotSkillProgress() {
    }

    /**
     * Negative stored values are clamped to 0, so every cost and effect formula sees a level of 0
     * or more.
     */
    public static long getLevel(ServerPlayer player, Skill skill) {
        CompoundTag levels = player.getPersistentData().m_128469_(SKILL_LEVELS_TAG);
        return Math.max(0L, levels.m_128454_(skill.id));
    }

    /**
     * Puts a compound derived from the original player's skill compound under the same tag on the
     * replacement, so levels follow the player to the new object.
     */
    public static void copy(ServerPlayer original, ServerPlayer replacement) {
        CompoundTag source = original.getPersistentData().m_128469_(SKILL_LEVELS_TAG);
        replacement.getPersistentData().m_128365_(SKILL_LEVELS_TAG, source.m_6426_());
    }

    /**
     * One level per upgrade plus the resonance power, with negative power counted as 0: resonance
     * 3 gives 4 and resonance -2 gives 1.
     */
    public static int reinforcementGain(int resonancePower) {
        return 1 + Math.max(0, resonancePower);
    }

    /** Higher-tier reinforcement gets more expensive without a fixed global cap. */
    public static int experienceCost(long currentLevel, int gain) {
        int tier = logarithmicTier(currentLevel);
        // Adds half the gain, rounded up, to the tier. Level 5 (tier 3) with gain 4 costs 3 + 2 =
        // 5 experience. The gain is floored at 1, so a zero gain still adds 1.
        return saturatingInt(tier + (Math.max(1, gain) + 1L) / 2L);
    }

    /** Ingot cost grows with the level tier and the size of the gain. */
    public static int ingotCost(long currentLevel, int gain) {
        int tier = logarithmicTier(currentLevel);
        // A third of the tier, rounded down, plus a quarter of the gain, rounded up. Level 5 (tier
        // 3) with gain 4 costs 1 + 1 = 2 ingots, and level 1 (tier 1) with gain 1 costs 0 + 1 = 1.
        return saturatingInt((tier / 3L) + (Math.max(1, gain) + 3L) / 4L);
    }

    public static UpgradeResult upgrade(ServerPlayer player, Skill skill, int resonancePower) {
        int gain = reinforcementGain(resonancePower);
        long previous = getLevel(player, skill);
        // Refuses a gain that would overflow the long level instead of letting it wrap negative;
        // nothing is charged on this path.
        if (previous > Long.MAX_VALUE - gain) {
            player.m_5661_(Component.m_237115_("message.lansavik.skill_reinforcement_saturated"), true);
            return UpgradeResult.failed(previous, resonancePower);
        }

        // Both costs are priced from the level before the gain is added.
        int experienceCost = experienceCost(previous, gain);
        int ingotCost = ingotCost(previous, gain);
        // Creative players skip both checks and both charges but still gain the levels, and the
        // result still reports the computed costs.
        boolean creative = player.m_150110_().f_35937_;
        if (!creative) {
            // Experience and ingots are both checked before either is taken, so a failed ingot
            // check never leaves experience spent.
            if (player.f_36078_ < experienceCost) {
                player.m_5661_(Component.m_237110_("message.lansavik.skill_reinforcement_xp", experienceCost), true);
                return UpgradeResult.failed(previous, resonancePower);
            }
            int ownedIngots = countWormIngots(player);
            if (ownedIngots < ingotCost) {
                player.m_5661_(Component.m_237110_(
                        "message.lansavik.skill_reinforcement_ingots",
                        ingotCost,
                        ownedIngots), true);
                return UpgradeResult.failed(previous, resonancePower);
            }
            removeWormIngots(player, ingotCost);
            player.m_6749_(-experienceCost);
        }

        long current = previous + gain;
        CompoundTag levels = player.getPersistentData().m_128469_(SKILL_LEVELS_TAG);
        levels.m_128356_(skill.id, current);
        player.getPersistentData().m_128365_(SKILL_LEVELS_TAG, levels);
        player.m_5661_(Component.m_237110_(
                "message.lansavik.skill_reinforced",
                Component.m_237115_(skill.translationKey),
                gain,
                current), false);
        // Resonance is reported clamped at 0, matching the power that went into the gain.
        return new UpgradeResult(true, previous, current, gain, Math.max(0, resonancePower),
                experienceCost, ingotCost);
    }

    /**
     * Biomass is always consumed first.  Only its missing portion can spend
     * body segments, and only once the skill reaches SEGMENT_PAYMENT_LEVEL
     * while three segments remain.
     */
    public static Payment payAbilityCost(ServerPlayer player, Skill skill, int requestedBiomass) {
        // A negative request is treated as a free, already-paid cost.
        int cost = Math.max(0, requestedBiomass);
        if (cost == 0) {
            return new Payment(true, 0, 0);
        }
        int biomass = MaggotState.getBiomass(player);
        if (biomass >= cost) {
            MaggotState.consumeBiomass(player, cost);
            return new Payment(true, cost, 0);
        }

        // Example: a cost of 10 with 4 biomass leaves 6 missing. That succeeds only if the skill
        // is at level 2 or higher and at least 6 segments sit above MIN_LENGTH.
        int missing = cost - biomass;
        int spendableSegments = MaggotState.getLength(player) - MaggotState.MIN_LENGTH;
        // This refusal happens before anything is consumed, so the player's biomass is untouched.
        if (getLevel(player, skill) < SEGMENT_PAYMENT_LEVEL || spendableSegments < missing) {
            return new Payment(false, 0, 0);
        }
        // All remaining biomass is used, so the segments cover exactly the shortfall.
        if (biomass > 0) {
            MaggotState.consumeBiomass(player, biomass);
        }
        if (!MaggotState.spendLength(player, missing)) {
            return new Payment(false, 0, 0);
        }
        // With a cost of 10 and 4 biomass, this reports (true, 4, 6).
        return new Payment(true, biomass, missing);
    }

    /** Potency grows with the square root of the level. */
    public static double potency(ServerPlayer player, Skill skill) {
        // Level 0 gives 1.0, and level 100 gives 1.0 + 10 × 0.10 = 2.0.
        return 1.0 + Math.sqrt(getLevel(player, skill)) * 0.10;
    }

    public static double rangeBonus(ServerPlayer player, Skill skill) {
        // Level 0 adds nothing, and growth is logarithmic: level 100 gives ln(101) × 0.18 ≈ 0.83.
        return Math.log1p(getLevel(player, skill)) * 0.18;
    }

    public static double cooldownDivisor(ServerPlayer player, Skill skill) {
        // Level 100 divides cooldowns by 1.0 + 10 × 0.055 = 1.55.
        return 1.0 + Math.sqrt(getLevel(player, skill)) * 0.055;
    }

    public static int durationBonusTicks(ServerPlayer player, Skill skill) {
        // Level 100 gives round(10 × 30) = 300 extra ticks; saturatingInt bounds the rounded long.
        return saturatingInt(Math.round(Math.sqrt(getLevel(player, skill)) * 30.0));
    }

    public static int broodCountBonus(ServerPlayer player) {
        long level = getLevel(player, Skill.BROOD);
        if (level <= 0L) {
            return 0;
        }
        // Bit length of the level, capped at 16: level 1 gives 1, level 5 gives 3, level 1000
        // gives 10, and the cap is reached at level 32768.
        return Math.min(16, 64 - Long.numberOfLeadingZeros(level));
    }

    /**
     * Levels 0 and 1 both map to tier 1; above that the tier is the bit length, so level 5 (binary
     * 101) is tier 3 and level 8 is tier 4. The tier rises by one each time the level doubles.
     */
    private static int logarithmicTier(long level) {
        if (level <= 1L) {
            return 1;
        }
        return 64 - Long.numberOfLeadingZeros(level);
    }

    private static int countWormIngots(ServerPlayer player) {
        int count = 0;
        // Sums matching stacks over every inventory slot, so the total can exceed any single
        // stack.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(MaggotItems.WORM_INGOT.get())) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    private static void removeWormIngots(ServerPlayer player, int requested) {
        int remaining = requested;
        // Shrinks matching stacks in slot order and stops once remaining reaches 0. upgrade calls
        // this only after countWormIngots has confirmed there are enough ingots.
        for (int slot = 0; slot < player.m_150109_().m_6643_() && remaining > 0; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(MaggotItems.WORM_INGOT.get())) {
                int removed = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(removed);
                remaining -= removed;
            }
        }
        player.m_150109_().m_6596_();
        player.f_36096_.m_38946_();
    }

    private static int saturatingInt(long value) {
        // Clamps to 0..Integer.MAX_VALUE, so costs and bonuses are never negative and never wrap.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, value));
    }

    /**
     * menuId is the key fromMenuId searches, id is the key inside the level compound, and
     * translationKey names the skill in messages.
     */
    public enum Skill {
        SPEED(0, "speed", "skill.lansavik.speed_boost"),
        BROOD(1, "brood", "skill.lansavik.brood_implant"),
        HEADBUTT(2, "headbutt", "skill.lansavik.headbutt"),
        TAIL_SWEEP(3, "tail_sweep", "skill.lansavik.tail_sweep"),
        MOLT(4, "molt", "skill.lansavik.molt");

        private final int menuId;
        private final String id;
        private final String translationKey;

        Skill(int menuId, String id, String translationKey) {
            this.menuId = menuId;
            this.id = id;
            this.translationKey = translationKey;
        }

        public int menuId() {
            return menuId;
        }

        public String translationKey() {
            return translationKey;
        }

        /**
         * Linear search over the constants; an unknown id returns null, which callers must handle.
         */
        public static Skill fromMenuId(int id) {
            for (Skill skill : values()) {
                if (skill.menuId == id) {
                    return skill;
                }
            }
            return null;
        }
    }

    public record UpgradeResult(boolean success, long previousLevel, long currentLevel,
                                int gainedLevels, int resonancePower, int experienceCost,
                                int ingotCost) {
        /**
         * A failure reports the unchanged level as both previous and current, with zero gain and
         * zero costs.
         */
        private static UpgradeResult failed(long level, int resonance) {
            return new UpgradeResult(false, level, level, 0, Math.max(0, resonance), 0, 0);
        }
    }

    public record Payment(boolean paid, int biomassSpent, int segmentsSpent) {
        public Component description() {
            // Chooses the message by what was spent: segments alone when no biomass was used,
            // mixed when both were used. A (true, 0, 0) payment falls into the biomass message
            // with 0.
            if (segmentsSpent <= 0) {
                return Component.m_237110_("payment.lansavik.biomass", biomassSpent);
            }
            if (biomassSpent <= 0) {
                return Component.m_237110_("payment.lansavik.segments", segmentsSpent);
            }
            return Component.m_237110_("payment.lansavik.mixed", biomassSpent, segmentsSpent);
        }
    }
}
