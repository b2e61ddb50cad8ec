/*
 * Maps a body length to one of six girth tiers, derives a width scale and a bonus percentage from
 * the tier, and messages the player when growth moves them into a higher tier.
 */
package dev.lansavik;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Length-derived girth tiers that determine the body's physical width.
 */
public final class MaggotGirth {
    /**
     * forLength scans this cached array from the end, so it relies on the constants being declared
     * in ascending order of minimumLength.
     */
    private static final Tier[] TIERS = Tier.values();

    private MaggotGirth() {}

    public enum Tier {
        HATCHLING(1, 3, 1.00F),
        PLUMP(2, 10, 1.08F),
        THICK(3, 20, 1.16F),
        HEAVY(4, 35, 1.25F),
        MASSIVE(5, 55, 1.35F),
        COLOSSAL(6, 80, 1.45F);

        private final int number;
        private final int minimumLength;
        private final float scale;

        Tier(int number, int minimumLength, float scale) {
            this.number = number;
            this.minimumLength = minimumLength;
            this.scale = scale;
        }

        public int number() {
            return number;
        }

        public int minimumLength() {
            return minimumLength;
        }

        public float scale() {
            return scale;
        }
    }

    /**
     * Returns the highest tier whose minimum is at or below length, so 25 gives THICK; any length
     * under 3, including negative lengths, falls through to HATCHLING.
     */
    public static Tier forLength(int length) {
        for (int index = TIERS.length - 1; index >= 0; index--) {
            if (length >= TIERS[index].minimumLength()) return TIERS[index];
        }
        return Tier.HATCHLING;
    }

    public static float scaleForLength(int length) {
        return forLength(length).scale();
    }

    /**
     * For example, THICK's scale of 1.16 gives a bonus of round((1.16 - 1.0) × 100) = 16, and
     * Math.round absorbs the float error.
     */
    public static int bonusPercentForLength(int length) {
        return Math.round((scaleForLength(length) - 1.0F) * 100.0F);
    }

    /** Notifies only when the length crosses into a higher girth tier. */
    public static void notifyIncrease(ServerPlayer player, int previousLength, int currentLength) {
        Tier previous = forLength(previousLength);
        Tier current = forLength(currentLength);
        // A jump across several tiers sends a single message for the final tier, and an equal or
        // lower tier sends nothing.
        if (current.number() <= previous.number()) return;
        player.m_213846_(Component.m_237110_(
                "message.lansavik.girth_increased",
                current.number(),
                current.minimumLength(),
                bonusPercentForLength(currentLength)));
    }
}
