/*
 * Client-side mirror of skill cooldowns, stored as two fixed-size arrays indexed by skill. accept
 * replaces both arrays with synced values, tick counts the remaining values down, and the readers
 * clamp every value. A total is always at least 1, and a remaining value is always between 0 and
 * its total.
 */
package dev.lansavik.client;

import dev.lansavik.network.SyncSkillCooldownsPacket;

import java.util.Arrays;

public final class ClientSkillCooldownData {
    private static final int[] REMAINING = new int[SyncSkillCooldownsPacket.SKILL_COUNT];
    private static final int[] TOTAL = new int[SyncSkillCooldownsPacket.SKILL_COUNT];

    private ClientSkillCooldownData() {
    }

    public static void accept(int[] remaining, int[] total) {
        for (int index = 0; index < REMAINING.length; index++) {
            // Missing or short arrays fall back to a total of 1 and a remaining value of 0. For
            // example, a total of 200 with a remaining value of 250 stores 200 and 200.
            TOTAL[index] = Math.max(1, value(total, index, 1));
            REMAINING[index] = Math.min(TOTAL[index], value(remaining, index, 0));
        }
    }

    public static void tick() {
        for (int index = 0; index < REMAINING.length; index++) {
            // Each call lowers every cooldown by one step and stops at zero.
            REMAINING[index] = Math.max(0, REMAINING[index] - 1);
        }
    }

    public static int remaining(int index) {
        return value(REMAINING, index, 0);
    }

    public static int total(int index) {
        // The array starts all zero until accept or clear runs, so the floor of 1 still applies
        // there and keeps remaining-over-total ratios from dividing by zero.
        return Math.max(1, value(TOTAL, index, 1));
    }

    public static void clear() {
        Arrays.fill(REMAINING, 0);
        Arrays.fill(TOTAL, 1);
    }

    // Reads a non-negative entry, or the fallback when the array or index is unusable.
    private static int value(int[] values, int index, int fallback) {
        if (values == null || index < 0 || index >= values.length) {
            return fallback;
        }

        return Math.max(0, values[index]);
    }
}
