/*
 * Keeps a player's worm stats (length in segments, stored biomass, permanent bonus hearts, a
 * human-form flag and a one-time sacred molt award) as keys in the player's persistent tag data.
 * Every read clamps the raw value into its legal range. Biomass drives growth: addBiomass turns
 * stored biomass into segments at a cost that depends on length, while spendLength and
 * consumeBiomass draw them down and refuse when too little is left. Changes to visible state are
 * pushed to clients through MaggotNetwork.syncToTracking, and changes in length re-apply inventory
 * capacity. copy carries this state, and that of several related classes, onto a replacement
 * player object.
 */
package dev.lansavik;

import dev.lansavik.network.MaggotNetwork;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

public final class MaggotState {
    public static final int MIN_LENGTH = 3;
    public static final int BASE_GROWTH_COST = 2;
    public static final int GROWTH_COST_STEP_LENGTH = 5;
    public static final int MAX_GROWTH_COST = 20;
    public static final int SACRED_MOLT_LENGTH = 150;

    /**
     * Ceiling on biomass held at once; addBiomass clamps the sum to it before converting any of it
     * into length, so biomass awarded above this is lost.
     */
    private static final int MAX_STORED_BIOMASS = 1000;
    private static final String LENGTH_TAG = "lansavik:length";
    private static final String BIOMASS_TAG = "lansavik:biomass";
    private static final String BONUS_HEARTS_TAG = "lansavik:permanent_bonus_hearts";
    private static final String HUMAN_FORM_TAG = "lansavik:human_form";
    private static final String SACRED_MOLT_AWARDED_TAG = "lansavik:sacred_molt_awarded";

    private MaggotState() {
    }

    /**
     * The first read writes MIN_LENGTH into the data, so a new player starts at 3 segments; a
     * stored value below 3 is reported as 3 but left as stored.
     */
    public static int getLength(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(LENGTH_TAG)) {
            data.m_128405_(LENGTH_TAG, MIN_LENGTH);
        }
        return Math.max(MIN_LENGTH, data.m_128451_(LENGTH_TAG));
    }

    public static int getBiomass(ServerPlayer player) {
        return Math.max(0, player.getPersistentData().m_128451_(BIOMASS_TAG));
    }

    /**
     * Clamped into 0..MaggotHealth.MAX_PERMANENT_BONUS_HEARTS, so an out-of-range stored value
     * never reaches callers.
     */
    public static int getPermanentBonusHearts(ServerPlayer player) {
        return Math.max(0, Math.min(MaggotHealth.MAX_PERMANENT_BONUS_HEARTS,
                player.getPersistentData().m_128451_(BONUS_HEARTS_TAG)));
    }

    /**
     * Grants at most the requested hearts, limited both by the bonus cap and by the room left
     * under MaggotHealth.MAX_HEARTS after the hearts the current length already gives. Returns how
     * many were actually added, and writes and syncs only when that is above zero.
     */
    public static int addPermanentBonusHearts(ServerPlayer player, int requestedHearts) {
        int previous = getPermanentBonusHearts(player);
        int roomInBonusCap = MaggotHealth.MAX_PERMANENT_BONUS_HEARTS - previous;
        int roomInHealthCap = MaggotHealth.MAX_HEARTS
                - MaggotHealth.heartsForLength(getLength(player)) - previous;
        // The outer max keeps the result at zero when the length's hearts plus existing bonus
        // already exceed MAX_HEARTS, which makes the health room negative.
        int gained = Math.max(0, Math.min(Math.max(0, requestedHearts), Math.min(roomInBonusCap, roomInHealthCap)));
        if (gained > 0) {
            player.getPersistentData().m_128405_(BONUS_HEARTS_TAG, previous + gained);
            MaggotNetwork.syncToTracking(player);
        }
        return gained;
    }

    public static boolean isHumanForm(ServerPlayer player) {
        return player.getPersistentData().m_128471_(HUMAN_FORM_TAG);
    }

    /**
     * Refuses with an action-bar message unless MaggotArmorSet.canUseHumanForm allows it;
     * otherwise flips the flag and reports the new form.
     */
    public static void toggleHumanForm(ServerPlayer player) {
        if (!MaggotArmorSet.canUseHumanForm(player)) {
            player.m_5661_(Component.m_237115_("message.lansavik.human_form_requires_armor"), true);
            return;
        }

        boolean human = !isHumanForm(player);
        setHumanForm(player, human);
        player.m_5661_(Component.m_237115_(human
                ? "message.lansavik.human_form_enabled"
                : "message.lansavik.human_form_disabled"), true);
    }

    /**
     * Reverts to worm form when the flag is set but the armor condition no longer holds; it does
     * nothing while the two agree, so repeated calls are harmless.
     */
    public static void validateHumanForm(ServerPlayer player) {
        if (isHumanForm(player) && !MaggotArmorSet.canUseHumanForm(player)) {
            setHumanForm(player, false);
            player.m_5661_(Component.m_237115_("message.lansavik.human_form_armor_removed"), true);
        }
    }

    private static void setHumanForm(ServerPlayer player, boolean human) {
        CompoundTag data = player.getPersistentData();
        // Returning early when nothing changes keeps the bounce reset, the transition effect and
        // the sync from firing for a no-op.
        if (data.m_128471_(HUMAN_FORM_TAG) == human) {
            return;
        }

        data.m_128379_(HUMAN_FORM_TAG, human);
        MaggotMovement.clearPendingBounce(player);
        MaggotSpecialEnchantmentEffects.playHumanTransition(player, human);
        MaggotNetwork.syncToTracking(player);
    }

    // Cost rises by one every GROWTH_COST_STEP_LENGTH segments, capped at MAX_GROWTH_COST.
    public static int getGrowthCost(int length) {
        int clampedLength = Math.max(length, MIN_LENGTH);
        // Example: length 8 gives 2 + (8-3)/5 = 3; length 93 gives 2 + 90/5 = 20, the cap, and
        // every longer length stays at 20. Lengths below 3 are costed as 3, and the long
        // arithmetic keeps a huge length from overflowing before the cap applies.
        long uncappedCost = BASE_GROWTH_COST + ((long) (clampedLength - MIN_LENGTH) / GROWTH_COST_STEP_LENGTH);
        return (int) Math.min(MAX_GROWTH_COST, uncappedCost);
    }

    public static int getGrowthCost(ServerPlayer player) {
        return getGrowthCost(getLength(player));
    }

    /**
     * All-or-nothing: when stored biomass is short it returns false and changes nothing. A request
     * of zero or less succeeds at once without a sync.
     */
    public static boolean consumeBiomass(ServerPlayer player, int requestedAmount) {
        int amount = Math.max(0, requestedAmount);
        if (amount == 0) {
            return true;
        }

        int biomass = getBiomass(player);
        if (biomass < amount) {
            return false;
        }

        player.getPersistentData().m_128405_(BIOMASS_TAG, biomass - amount);
        MaggotNetwork.syncToTracking(player);
        return true;
    }

    /**
     * Shrinks the worm only if at least MIN_LENGTH segments remain (length 10 can spend 7 but not
     * 8), then re-applies inventory capacity and health for the new length before syncing.
     */
    public static boolean spendLength(ServerPlayer player, int requestedSegments) {
        int amount = Math.max(0, requestedSegments);
        if (amount == 0) {
            return true;
        }

        int current = getLength(player);
        if (current - amount < MIN_LENGTH) {
            return false;
        }

        player.getPersistentData().m_128405_(LENGTH_TAG, current - amount);
        MaggotInventory.enforceCapacity(player);
        MaggotHealth.update(player);
        MaggotNetwork.syncToTracking(player);
        return true;
    }

    /**
     * Adds the award, capped at MAX_STORED_BIOMASS, then keeps paying the cost of the current
     * length to grow one segment until the remainder can't cover it. Example: length 3 with 0
     * stored and 5 awarded pays 2 twice, ending at length 5 with 1 biomass left and 2 segments
     * grown.
     */
    public static GrowthResult addBiomass(ServerPlayer player, int requestedBiomass) {
        int awarded = Math.max(0, requestedBiomass);
        int length = getLength(player);
        int biomass = (int) Math.min(MAX_STORED_BIOMASS, (long) getBiomass(player) + awarded);
        int segmentsGrown = 0;

        // The guard stops length++ from overflowing; if length reaches that bound, the leftover
        // biomass is discarded below.
        while (length < Integer.MAX_VALUE) {
            int cost = getGrowthCost(length);
            if (biomass < cost) {
                break;
            }

            biomass -= cost;
            length++;
            segmentsGrown++;
        }

        if (length == Integer.MAX_VALUE) {
            biomass = 0;
        }

        CompoundTag data = player.getPersistentData();
        data.m_128405_(LENGTH_TAG, length);
        data.m_128405_(BIOMASS_TAG, biomass);
        // Checked after the new length is stored, so growth past SACRED_MOLT_LENGTH grants the
        // molt in the same call.
        awardSacredMoltIfEligible(player, length);

        if (segmentsGrown > 0) {
            MaggotInventory.enforceCapacity(player);
        }

        MaggotNetwork.syncToTracking(player);
        // The result reports the award after negatives are clamped to zero, not the amount that
        // fit under the cap, plus the cost of the next segment.
        return new GrowthResult(awarded, segmentsGrown, length, biomass, getGrowthCost(length));
    }

    /**
     * Sets length directly (minimum 3) and always clears stored biomass. It returns false,
     * skipping capacity enforcement and sync, only when length and biomass already had those
     * values.
     */
    public static boolean setLength(ServerPlayer player, int requestedLength) {
        int length = Math.max(requestedLength, MIN_LENGTH);
        int previous = getLength(player);
        int previousBiomass = getBiomass(player);
        CompoundTag data = player.getPersistentData();

        data.m_128405_(LENGTH_TAG, length);
        data.m_128405_(BIOMASS_TAG, 0);
        awardSacredMoltIfEligible(player, length);
        if (length == previous && previousBiomass == 0) {
            return false;
        }

        MaggotInventory.enforceCapacity(player);
        MaggotNetwork.syncToTracking(player);
        return true;
    }

    /**
     * Values pass through the clamping getters, so the replacement receives normalized numbers
     * even if the original's raw tags were out of range. The molt flag is copied so the award is
     * not granted again.
     */
    public static void copy(ServerPlayer original, ServerPlayer replacement) {
        CompoundTag replacementData = replacement.getPersistentData();
        replacementData.m_128405_(LENGTH_TAG, getLength(original));
        replacementData.m_128405_(BIOMASS_TAG, getBiomass(original));
        replacementData.m_128405_(BONUS_HEARTS_TAG, getPermanentBonusHearts(original));
        replacementData.m_128379_(HUMAN_FORM_TAG, isHumanForm(original));
        replacementData.m_128379_(SACRED_MOLT_AWARDED_TAG, hasReceivedSacredMolt(original));
        MaggotGhostCemetery.copy(original, replacement);
        MaggotLiminalTravel.copyReturnPoint(original, replacement);
        MaggotSkillProgress.copy(original, replacement);
        MaggotInventory.copy(original, replacement);
    }

    public static boolean hasReceivedSacredMolt(ServerPlayer player) {
        return player.getPersistentData().m_128471_(SACRED_MOLT_AWARDED_TAG);
    }

    public static boolean ensureSacredMolt(ServerPlayer player) {
        return awardSacredMoltIfEligible(player, getLength(player));
    }

    /**
     * The flag is set before the item is handed out, so each player gets the award once. If the
     * inventory can't take the molt it is dropped instead, and a chat message and a sound at the
     * player's position announce it.
     */
    private static boolean awardSacredMoltIfEligible(ServerPlayer player, int length) {
        CompoundTag data = player.getPersistentData();
        if (length < SACRED_MOLT_LENGTH || data.m_128471_(SACRED_MOLT_AWARDED_TAG)) {
            return false;
        }

        data.m_128379_(SACRED_MOLT_AWARDED_TAG, true);
        ItemStack sacredMolt = new ItemStack(MaggotItems.SACRED_MOLT.get());
        if (!player.m_36356_(sacredMolt)) {
            player.m_36176_(sacredMolt, false);
        }
        player.m_5661_(Component.m_237115_("message.lansavik.sacred_molt_awarded"), false);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12513_,
                SoundSource.PLAYERS, 1.0F, 1.35F);
        return true;
    }

    public record GrowthResult(int awarded, int segmentsGrown, int length, int biomass, int nextCost) {
    }
}
