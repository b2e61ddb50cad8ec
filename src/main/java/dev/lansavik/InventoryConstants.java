/*
 * Size constants for the worm inventory and its 9 by 6 backpack window of 54 slots, plus helpers
 * that turn worm length into slot counts.
 */
package dev.lansavik;

public final class InventoryConstants {
    public static final int VANILLA_BODY_SLOT_COUNT = 36;
    public static final int BACKPACK_COLUMNS = 9;
    public static final int BACKPACK_ROWS = 6;
    public static final int BACKPACK_WINDOW_SIZE = BACKPACK_COLUMNS * BACKPACK_ROWS;

    private InventoryConstants() {
    }

    /**
     * Clamps into 0..36, so length 40 gives 36 active slots and length -3 gives 0.
     */
    public static int activeSlotsForLength(int wormLength) {
        return Math.max(0, Math.min(VANILLA_BODY_SLOT_COUNT, wormLength));
    }

    /**
     * Only the lower bound is clamped, so length 80 gives 80.
     */
    public static int totalSlotsForLength(int wormLength) {
        return Math.max(0, wormLength);
    }
}
