/*
 * Turns a stored ready-at tick into remaining ticks: 0 when it is absent or already passed, and
 * clamped to Integer.MAX_VALUE when the difference overflows.
 */
package dev.lansavik;

public final class MaggotCooldownMath {
    private MaggotCooldownMath() {
    }

    public static int remainingTicks(Long readyAt, long now) {
        if (readyAt == null || readyAt <= now) {
            return 0;
        }
        long remaining;
        try {
            remaining = Math.subtractExact(readyAt, now);
        } catch (ArithmeticException overflow) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.min(Integer.MAX_VALUE, remaining);
    }
}
