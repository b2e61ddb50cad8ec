/*
 * Server-side container that shows a fixed-size window onto the player's body inventory. With no
 * query the window is a contiguous run of slots starting at the row offset; with a query it shows
 * the body slots MaggotInventory.searchSlots returns. refresh rebuilds mappedBodyIndices and
 * records capacity and MaggotInventory.revision, and isOutdated compares those with current values
 * so callers know to refresh again. Container calls translate window indices through the mapping,
 * forward to MaggotInventory, and set dirty, which consumeDirty reports once.
 */
package dev.lansavik;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

final class MaggotBackpackView implements Container {
    private final ServerPlayer player;
    // Body inventory index shown in each window slot, -1 when the slot is unused
    private final int[] mappedBodyIndices = new int[InventoryConstants.BACKPACK_WINDOW_SIZE];
    /**
     * Normalized form: stripped, lower-cased, at most 64 characters; empty means no search.
     */
    private String query = "";
    private int rowOffset;
    /**
     * Number of positions the view scrolls over: capacity with no query, match count with one.
     */
    private int totalMatches;
    private int capacity;
    /**
     * Revision seen at the last refresh, compared against the current one by isOutdated.
     */
    private int inventoryRevision;
    private boolean dirty;

    MaggotBackpackView(ServerPlayer player) {
        this.player = player;
        // Starts unfiltered at row 0 so the mapping is filled before any container call.
        refresh("", 0);
    }

    void refresh(String rawQuery, int requestedRowOffset) {
        this.query = normalizeQuery(rawQuery);
        this.capacity = InventoryConstants.totalSlotsForLength(MaggotState.getLength(player));
        // Reset first so positions past the end of the data stay -1 and read as empty.
        Arrays.fill(mappedBodyIndices, -1);

        if (query.isEmpty()) {
            totalMatches = capacity;
            rowOffset = clampRowOffset(requestedRowOffset, totalMatches);
            // Computed in long before the capacity check; e.g. row 3 with C columns maps window
            // index i to body index 3C+i until capacity is reached.
            long firstBodyIndex = (long) rowOffset * InventoryConstants.BACKPACK_COLUMNS;
            for (int windowIndex = 0; windowIndex < mappedBodyIndices.length; windowIndex++) {
                long bodyIndex = firstBodyIndex + windowIndex;
                if (bodyIndex >= capacity) {
                    break;
                }
                mappedBodyIndices[windowIndex] = (int) bodyIndex;
            }
        } else {
            List<Integer> matches = MaggotInventory.searchSlots(player, query);
            totalMatches = matches.size();
            rowOffset = clampRowOffset(requestedRowOffset, totalMatches);
            // Here offsets index the match list, not the body: window index i shows
            // matches[rowOffset*C + i].
            int firstMatch = rowOffset * InventoryConstants.BACKPACK_COLUMNS;
            for (int windowIndex = 0; windowIndex < mappedBodyIndices.length; windowIndex++) {
                int matchIndex = firstMatch + windowIndex;
                if (matchIndex >= matches.size()) {
                    break;
                }
                mappedBodyIndices[windowIndex] = matches.get(matchIndex);
            }
        }

        // Taken after the mapping is built, so any later inventory or length change makes
        // isOutdated true.
        inventoryRevision = MaggotInventory.revision(player);
        dirty = false;
    }

    String query() {
        return query;
    }

    int rowOffset() {
        return rowOffset;
    }

    int totalMatches() {
        return totalMatches;
    }

    int capacity() {
        return capacity;
    }

    /**
     * Reports whether anything changed since the last call or refresh, and clears the flag so each
     * change is reported once.
     */
    boolean consumeDirty() {
        boolean wasDirty = dirty;
        dirty = false;
        return wasDirty;
    }

    boolean isOutdated() {
        return capacity != InventoryConstants.totalSlotsForLength(MaggotState.getLength(player))
                || inventoryRevision != MaggotInventory.revision(player);
    }

    int mappedBodyIndex(int windowIndex) {
        // Out-of-range window indices are treated like unused positions.
        return isWindowIndex(windowIndex) ? mappedBodyIndices[windowIndex] : -1;
    }

    @Override
    public int m_6643_() {
        return mappedBodyIndices.length;
    }

    @Override
    public boolean m_7983_() {
        for (int windowIndex = 0; windowIndex < mappedBodyIndices.length; windowIndex++) {
            if (!m_8020_(windowIndex).m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int windowIndex) {
        int bodyIndex = mappedBodyIndex(windowIndex);
        // Unused positions return the shared empty stack without touching the body inventory.
        return bodyIndex < 0 ? ItemStack.f_41583_ : MaggotInventory.getBodyItem(player, bodyIndex);
    }

    @Override
    public ItemStack m_7407_(int windowIndex, int amount) {
        int bodyIndex = mappedBodyIndex(windowIndex);
        if (bodyIndex < 0) {
            return ItemStack.f_41583_;
        }
        ItemStack removed = MaggotInventory.removeBodyItem(player, bodyIndex, amount);
        // dirty is set only when something was actually removed.
        if (!removed.m_41619_()) {
            dirty = true;
        }
        return removed;
    }

    @Override
    public ItemStack m_8016_(int windowIndex) {
        int bodyIndex = mappedBodyIndex(windowIndex);
        if (bodyIndex < 0) {
            return ItemStack.f_41583_;
        }
        ItemStack removed = MaggotInventory.removeBodyItemNoUpdate(player, bodyIndex);
        if (!removed.m_41619_()) {
            dirty = true;
        }
        return removed;
    }

    @Override
    public void m_6836_(int windowIndex, ItemStack stack) {
        int bodyIndex = mappedBodyIndex(windowIndex);
        if (bodyIndex < 0) {
            return;
        }
        // Counts above m_6893_() are cut down to it on the given stack itself before it is stored.
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        MaggotInventory.setBodyItem(player, bodyIndex, stack);
        dirty = true;
    }

    @Override
    public void m_6596_() {
        MaggotInventory.markChanged(player);
        dirty = true;
    }

    @Override
    public boolean m_6542_(Player interactingPlayer) {
        // Only the owning player, and only while player.m_6084_() holds.
        return interactingPlayer == player && player.m_6084_();
    }

    @Override
    public boolean m_7013_(int windowIndex, ItemStack stack) {
        // Any item is accepted in a mapped position; unused positions refuse everything.
        return mappedBodyIndex(windowIndex) >= 0;
    }

    @Override
    public void m_5785_(Player interactingPlayer) {
        // Flushes the owner's inventory no matter which player is passed.
        MaggotInventory.flush(player);
    }

    @Override
    public void m_6211_() {
        // Clears only the body slots currently in the window, not the whole body inventory; dirty
        // is set even if nothing was mapped.
        for (int windowIndex = 0; windowIndex < mappedBodyIndices.length; windowIndex++) {
            int bodyIndex = mappedBodyIndex(windowIndex);
            if (bodyIndex >= 0) {
                MaggotInventory.setBodyItem(player, bodyIndex, ItemStack.f_41583_);
            }
        }
        dirty = true;
    }

    private boolean isWindowIndex(int windowIndex) {
        return windowIndex >= 0 && windowIndex < mappedBodyIndices.length;
    }

    private static int clampRowOffset(int requested, int totalItems) {
        // Ceiling division in long: with C columns, kC+1 items need k+1 rows. The maximum offset
        // is rows minus BACKPACK_ROWS, floored at 0, so a list that fits one window always clamps
        // to 0.
        long totalRows = (totalItems + (long) InventoryConstants.BACKPACK_COLUMNS - 1L) / InventoryConstants.BACKPACK_COLUMNS;
        int maxOffset = (int) Math.max(0L, totalRows - InventoryConstants.BACKPACK_ROWS);
        return Math.max(0, Math.min(requested, maxOffset));
    }

    private static String normalizeQuery(String rawQuery) {
        if (rawQuery == null) {
            return "";
        }
        String normalized = rawQuery.strip().toLowerCase(Locale.ROOT);
        // Cut to the first 64 characters after stripping and lower-casing.
        return normalized.length() <= 64
                ? normalized
                : normalized.substring(0, 64);
    }
}
