/*
 * Derives a maximum-health target from length plus permanent bonus hearts, capped at MAX_HEARTS.
 * update applies it as a single ADDITION modifier over the base of 20 points, replacing the
 * modifier only when its amount changes and adjusting current health to match.
 */
package dev.lansavik;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Converts coiled length into vanilla maximum-health points. */
public final class MaggotHealth {
    public static final int HEALTH_POINTS_PER_HEART = 2;
    public static final int MAX_HEARTS = 512;
    public static final int MAX_PERMANENT_BONUS_HEARTS = 128;

    private static final double VANILLA_MAX_HEALTH = 20.0D;
    /**
     * The fixed UUID lets update find and replace its own modifier rather than adding a second
     * one.
     */
    private static final UUID LENGTH_HEALTH_MODIFIER_ID =
            UUID.fromString("65d8906a-0317-4592-9825-d4ab9a4e4dfa");

    private MaggotHealth() {}

    public static int heartsForLength(int length) {
        // One heart per segment, at least three and at most the heart cap.
        return Math.min(MAX_HEARTS, Math.max(3, length));
    }

    public static double healthPointsForLength(int length) {
        return heartsForLength(length) * (double) HEALTH_POINTS_PER_HEART;
    }

    /**
     * The cap applies after the bonus is added, so length 40 plus 10 bonus hearts gives 50 hearts
     * (100 points), while length 510 plus 10 gives 512.
     */
    public static int heartsForPlayer(ServerPlayer player) {
        return Math.min(MAX_HEARTS, heartsForLength(MaggotState.getLength(player))
                + MaggotState.getPermanentBonusHearts(player));
    }

    public static double healthPointsForPlayer(ServerPlayer player) {
        return heartsForPlayer(player) * (double) HEALTH_POINTS_PER_HEART;
    }

    /**
     * Updates the max-health modifier. When the maximum rises, current health
     * is raised by the same amount through setHealth rather than healing.
     */
    public static void update(ServerPlayer player) {
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        if (maxHealth == null) return;
        // The amount can be negative: length 3 gives 6 points, so the modifier is -14.
        double modifierAmount = healthPointsForPlayer(player) - VANILLA_MAX_HEALTH;

        AttributeModifier current = maxHealth.m_22111_(LENGTH_HEALTH_MODIFIER_ID);
        // When the existing amount matches within 0.000001, the modifier stays in place and only
        // the health is clamped.
        if (current != null && Math.abs(current.m_22218_() - modifierAmount) < 0.000001D) {
            clampHealth(player);
            return;
        }

        // The old maximum and health are captured before the swap so the size of the rise can be
        // measured afterward.
        float previousMaximum = player.m_21233_();
        float previousHealth = player.m_21223_();
        if (current != null) maxHealth.m_22120_(LENGTH_HEALTH_MODIFIER_ID);
        maxHealth.m_22118_(new AttributeModifier(
                LENGTH_HEALTH_MODIFIER_ID,
                "lansavik:length_health",
                modifierAmount,
                AttributeModifier.Operation.ADDITION));

        float newMaximum = player.m_21233_();
        // For example, a maximum rising from 40 to 60 with health at 30 gives health 50, while a
        // falling maximum only clamps the health.
        if (newMaximum > previousMaximum) {
            player.m_21153_(Math.min(newMaximum,
                    previousHealth + (newMaximum - previousMaximum)));
        } else {
            clampHealth(player);
        }
    }

    private static void clampHealth(ServerPlayer player) {
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }
}
