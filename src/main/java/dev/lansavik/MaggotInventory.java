/*
 * Gives each player a body-length-bound inventory. Body indices below VANILLA_BODY_SLOT_COUNT map
 * onto vanilla inventory slots, and higher indices live in a per-UUID ExtraStorage. That storage
 * is cached in EXTRA_STORAGES, loaded lazily from persistent data and written back by flush when
 * dirty. updateServerPlayer drives each pass: it evicts items past the current length, wraps
 * vanilla slots in MaggotInventorySlot, flushes, and syncs over the network only when the rendered
 * snapshot differs from the last one sent. Mutators call markChanged, which sets dirty and bumps
 * revision; copy and clearTracking hand over or drop the cached state.
 */
package dev.lansavik;

import dev.lansavik.network.MaggotNetwork;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntSupplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class MaggotInventory {
    private static final String EXTRA_ITEMS_TAG = "lansavik:extra_items";
    private static final String SLOT_TAG = "Slot";
    private static final String STACK_TAG = "Stack";

    /**
     * Entries are created on first access by storage() from persistent data; only copy and
     * clearTracking remove them.
     */
    private static final Map<UUID, ExtraStorage> EXTRA_STORAGES = new ConcurrentHashMap<>();
    /**
     * Last rendered snapshot sent per player, stored through copySnapshot and compared in
     * syncIfChanged; a missing entry always counts as changed.
     */
    private static final Map<UUID, List<IndexedItem>> LAST_SYNCED_ITEMS = new ConcurrentHashMap<>();

    private MaggotInventory() {
    }

    /**
     * Capacity is enforced before wrapping, flushing and syncing, so the persisted list and the
     * sync both reflect the trimmed inventory. The second menu is wrapped only when it is a
     * different object from the first.
     */
    public static void updateServerPlayer(ServerPlayer player) {
        enforceCapacity(player);
        // Passed as a supplier rather than a value, so wrapped slots read the length at each use
        // and need no rewrap when it changes.
        IntSupplier wormLength = () -> MaggotState.getLength(player);
        wrapPlayerSlots(player.f_36095_, player.m_150109_(), wormLength);
        if (player.f_36096_ != player.f_36095_) {
            wrapPlayerSlots(player.f_36096_, player.m_150109_(), wormLength);
        }
        flush(player);
        syncIfChanged(player);
    }

    // Replaces plain vanilla slots of the player's main inventory with body-length aware slots.
    public static void wrapPlayerSlots(AbstractContainerMenu menu, Inventory inventory, IntSupplier wormLength) {
        // Skips already-wrapped slots, any Slot subclass, slots of another container, and indices
        // outside 0 to VANILLA_BODY_SLOT_COUNT - 1, so repeated calls replace each slot at most
        // once.
        for (int i = 0; i < menu.f_38839_.size(); i++) {
            Slot slot = menu.f_38839_.get(i);
            int index = slot.m_150661_();
            if (slot instanceof MaggotInventorySlot || slot.getClass() != Slot.class
                    || slot.f_40218_ != inventory || index < 0 || index >= InventoryConstants.VANILLA_BODY_SLOT_COUNT) {
                continue;
            }

            menu.f_38839_.set(i, new MaggotInventorySlot(slot, wormLength));
        }
    }

    // Moves items out of slots beyond the current body length, re-inserting what fits and dropping the rest.
    public static void enforceCapacity(ServerPlayer player) {
        int totalSlots = InventoryConstants.totalSlotsForLength(MaggotState.getLength(player));
        int activeVanillaSlots = InventoryConstants.activeSlotsForLength(totalSlots);
        Inventory inventory = player.m_150109_();
        ExtraStorage storage = storage(player);
        List<ItemStack> overflow = new ArrayList<>();
        boolean changed = false;

        // Resets f_35977_ to 0 once it reaches the smaller of m_36059_() and the active slot
        // count; for example, with 4 active slots and m_36059_() above 4, a value of 5 becomes 0.
        if (inventory.f_35977_ >= Math.min(Inventory.m_36059_(), activeVanillaSlots)) {
            inventory.f_35977_ = 0;
            changed = true;
        }

        // Vanilla slots from activeVanillaSlots up to VANILLA_BODY_SLOT_COUNT are emptied with
        // m_8016_, and their non-empty stacks are queued as overflow.
        for (int index = activeVanillaSlots; index < InventoryConstants.VANILLA_BODY_SLOT_COUNT; index++) {
            ItemStack stack = inventory.m_8016_(index);
            if (!stack.m_41619_()) {
                overflow.add(stack);
                changed = true;
            }
        }

        // Copies the tail view into a new TreeMap because removing from storage.items while
        // iterating a live view would throw ConcurrentModificationException. The lower bound is at
        // least VANILLA_BODY_SLOT_COUNT, so only extra indices at or past totalSlots are evicted.
        NavigableMap<Integer, ItemStack> invalidExtraItems = new TreeMap<>(
                storage.items.tailMap(Math.max(InventoryConstants.VANILLA_BODY_SLOT_COUNT, totalSlots), true)
        );
        for (Map.Entry<Integer, ItemStack> entry : invalidExtraItems.entrySet()) {
            ItemStack stack = storage.items.remove(entry.getKey());
            if (stack != null && !stack.m_41619_()) {
                overflow.add(stack);
                changed = true;
            }
        }

        int droppedStacks = 0;
        // Each overflow stack is first re-inserted into active slots; any remainder is dropped
        // near the player, and droppedStacks counts these drops for the message.
        for (ItemStack stack : overflow) {
            ItemStack remainder = insertIntoActiveSlots(player, stack, totalSlots);
            if (remainder.m_41619_()) {
                continue;
            }

            ItemEntity droppedItem = player.m_7197_(remainder, false, true);
            if (droppedItem != null) {
                droppedItem.m_32010_(40);
            }
            droppedStacks++;
        }

        // Only when something moved, m_38946_ is called on each distinct menu.
        if (changed) {
            markChanged(player);
            player.f_36095_.m_38946_();
            if (player.f_36096_ != player.f_36095_) {
                player.f_36096_.m_38946_();
            }
        }

        if (droppedStacks > 0) {
            player.m_5661_(Component.m_237110_("message.lansavik.inventory_overflow", droppedStacks), true);
        }
    }

    /**
     * Dry run for insertEntireStack. It first subtracts merge room found in occupied active slots
     * (vanilla, then extra below totalSlots), then treats every other active slot as empty and
     * able to hold min(max stack size, m_6893_()). Example: totalSlots 10, three occupied slots
     * with 4 merge room, 40 incoming of a 16-stack item and m_6893_() at least 16 gives remaining
     * 36 against 7 × 16 = 112, so the result is true.
     */
    public static boolean canAcceptEntireStack(ServerPlayer player, ItemStack incoming) {
        if (incoming.m_41619_()) {
            return true;
        }

        int totalSlots = InventoryConstants.totalSlotsForLength(MaggotState.getLength(player));
        int activeVanillaSlots = InventoryConstants.activeSlotsForLength(totalSlots);
        Inventory inventory = player.m_150109_();
        ExtraStorage storage = storage(player);
        // Long arithmetic keeps the final emptyActiveSlots * emptySlotCapacity product from
        // overflowing int.
        long remaining = incoming.m_41613_();
        long occupiedActiveSlots = 0L;

        for (int index = 0; index < activeVanillaSlots; index++) {
            ItemStack stack = inventory.m_8020_(index);
            if (!stack.m_41619_()) {
                occupiedActiveSlots++;
                remaining -= availableMergeSpace(stack, incoming, inventory);
            }
            if (remaining <= 0L) {
                return true;
            }
        }

        for (Map.Entry<Integer, ItemStack> entry : storage.items.entrySet()) {
            // storage.items is sorted, so the first key at or beyond totalSlots ends the scan.
            if (entry.getKey() >= totalSlots) {
                break;
            }

            ItemStack stack = entry.getValue();
            if (!stack.m_41619_()) {
                occupiedActiveSlots++;
                remaining -= availableMergeSpace(stack, incoming, inventory);
            }
            if (remaining <= 0L) {
                return true;
            }
        }

        long emptyActiveSlots = Math.max(0L, totalSlots - occupiedActiveSlots);
        long emptySlotCapacity = Math.min(incoming.m_41741_(), inventory.m_6893_());
        return remaining <= emptyActiveSlots * emptySlotCapacity;
    }

    /**
     * After canAcceptEntireStack approves, insertIntoActiveSlots consumes incoming in place, and
     * the return value reports whether incoming ended empty.
     */
    public static boolean insertEntireStack(ServerPlayer player, ItemStack incoming) {
        if (incoming.m_41619_()) {
            return true;
        }
        if (!canAcceptEntireStack(player, incoming)) {
            return false;
        }

        int totalSlots = InventoryConstants.totalSlotsForLength(MaggotState.getLength(player));
        insertIntoActiveSlots(player, incoming, totalSlots);
        markChanged(player);
        return incoming.m_41619_();
    }

    /**
     * Indices outside the current body length yield the empty stack; for extra indices the stored
     * stack object itself is returned.
     */
    public static ItemStack getBodyItem(ServerPlayer player, int bodyIndex) {
        int totalSlots = InventoryConstants.totalSlotsForLength(MaggotState.getLength(player));
        return getBodyItem(player, bodyIndex, totalSlots, storage(player));
    }

    public static void setBodyItem(ServerPlayer player, int bodyIndex, ItemStack stack) {
        int totalSlots = InventoryConstants.totalSlotsForLength(MaggotState.getLength(player));
        // Writes outside the current body length are ignored.
        if (bodyIndex < 0 || bodyIndex >= totalSlots) {
            return;
        }

        if (bodyIndex < InventoryConstants.VANILLA_BODY_SLOT_COUNT) {
            player.m_150109_().m_6836_(bodyIndex, stack);
        } else {
            ExtraStorage storage = storage(player);
            // Empty stacks remove the entry rather than being stored, keeping the map free of
            // empties.
            if (stack.m_41619_()) {
                storage.items.remove(bodyIndex);
            } else {
                storage.items.put(bodyIndex, stack);
            }
        }

        markChanged(player);
    }

    public static ItemStack removeBodyItem(ServerPlayer player, int bodyIndex, int amount) {
        if (amount <= 0) {
            return ItemStack.f_41583_;
        }

        int totalSlots = InventoryConstants.totalSlotsForLength(MaggotState.getLength(player));
        if (bodyIndex < 0 || bodyIndex >= totalSlots) {
            return ItemStack.f_41583_;
        }

        ItemStack removed;
        if (bodyIndex < InventoryConstants.VANILLA_BODY_SLOT_COUNT) {
            removed = player.m_150109_().m_7407_(bodyIndex, amount);
        } else {
            ExtraStorage storage = storage(player);
            ItemStack stored = storage.items.get(bodyIndex);
            if (stored == null || stored.m_41619_()) {
                return ItemStack.f_41583_;
            }

            // When amount covers the whole count, the stored object itself is returned and its
            // entry removed. Otherwise the result of m_41620_(amount) is returned, and the entry
            // is removed only if the stored stack is then empty.
            removed = stored.m_41613_() <= amount ? stored : stored.m_41620_(amount);
            if (removed == stored || stored.m_41619_()) {
                storage.items.remove(bodyIndex);
            }
        }

        if (!removed.m_41619_()) {
            markChanged(player);
        }
        return removed;
    }

    /**
     * Unlike removeBodyItem, this takes the whole slot with no amount, using m_8016_ for vanilla
     * indices; it still calls markChanged when something was removed.
     */
    public static ItemStack removeBodyItemNoUpdate(ServerPlayer player, int bodyIndex) {
        int totalSlots = InventoryConstants.totalSlotsForLength(MaggotState.getLength(player));
        if (bodyIndex < 0 || bodyIndex >= totalSlots) {
            return ItemStack.f_41583_;
        }

        ItemStack removed;
        if (bodyIndex < InventoryConstants.VANILLA_BODY_SLOT_COUNT) {
            removed = player.m_150109_().m_8016_(bodyIndex);
        } else {
            removed = storage(player).items.remove(bodyIndex);
            if (removed == null) {
                removed = ItemStack.f_41583_;
            }
        }

        if (!removed.m_41619_()) {
            markChanged(player);
        }
        return removed;
    }

    /**
     * The query is trimmed, lowercased and capped at 64 characters, and an empty query returns no
     * matches. Results list active vanilla indices first, then extra indices in ascending order,
     * matching either the display name or the registry id.
     */
    public static List<Integer> searchSlots(ServerPlayer player, String rawQuery) {
        String query = normalizeQuery(rawQuery);
        int totalSlots = InventoryConstants.totalSlotsForLength(MaggotState.getLength(player));
        List<Integer> result = new ArrayList<>();
        if (query.isEmpty()) {
            return result;
        }

        int activeVanillaSlots = InventoryConstants.activeSlotsForLength(totalSlots);
        for (int index = 0; index < activeVanillaSlots; index++) {
            ItemStack stack = player.m_150109_().m_8020_(index);
            if (matchesSearch(stack, query)) {
                result.add(index);
            }
        }

        for (Map.Entry<Integer, ItemStack> entry : storage(player).items.entrySet()) {
            if (entry.getKey() >= totalSlots) {
                break;
            }
            if (matchesSearch(entry.getValue(), query)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * Index 0 comes first, then layout.inventoryIndex for each rendered segment from 1 to
     * renderedBodySegments. seenIndices drops repeats when segments map to the same index, and
     * empty slots are omitted.
     */
    public static List<IndexedItem> snapshotRenderedItems(ServerPlayer player) {
        int length = MaggotState.getLength(player);
        ExtraStorage storage = storage(player);
        MaggotBodyLayout.Layout layout = MaggotBodyLayout.forLength(length);
        List<IndexedItem> snapshot = new ArrayList<>();
        Set<Integer> seenIndices = new HashSet<>();

        addSnapshotItem(snapshot, seenIndices, player, storage, length, 0);
        for (int visualIndex = 1; visualIndex <= layout.renderedBodySegments(); visualIndex++) {
            addSnapshotItem(snapshot, seenIndices, player, storage, length, layout.inventoryIndex(visualIndex));
        }
        return snapshot;
    }

    /**
     * Bumps revision on every call regardless of dirty, which flush clears; revision() exposes
     * this counter.
     */
    public static void markChanged(ServerPlayer player) {
        player.m_150109_().m_6596_();
        ExtraStorage storage = storage(player);
        storage.dirty = true;
        storage.revision++;
    }

    static int revision(ServerPlayer player) {
        return storage(player).revision;
    }

    // Writes the extra storage into the player's persistent data if it changed.
    public static void flush(ServerPlayer player) {
        ExtraStorage storage = storage(player);
        if (!storage.dirty) {
            return;
        }

        // Rebuilds the whole list on each flush, so entries removed from the map also vanish from
        // saved data; empty stacks are skipped.
        ListTag saved = new ListTag();
        for (Map.Entry<Integer, ItemStack> entry : storage.items.entrySet()) {
            if (entry.getValue().m_41619_()) {
                continue;
            }

            CompoundTag slotTag = new CompoundTag();
            slotTag.m_128405_(SLOT_TAG, entry.getKey());
            slotTag.m_128365_(STACK_TAG, entry.getValue().m_41739_(new CompoundTag()));
            saved.add(slotTag);
        }

        player.getPersistentData().m_128365_(EXTRA_ITEMS_TAG, saved);
        storage.dirty = false;
    }

    /**
     * Flushes first so the original's persistent data holds the latest items. It then copies the
     * list via m_6426_ when the key holds a type-9 tag, and otherwise removes the key on the
     * replacement. The original's cache entry is dropped, and the replacement loads lazily from
     * the copied tag.
     */
    public static void copy(ServerPlayer original, ServerPlayer replacement) {
        flush(original);
        CompoundTag originalTag = original.getPersistentData();
        CompoundTag replacementTag = replacement.getPersistentData();
        if (originalTag.m_128425_(EXTRA_ITEMS_TAG, 9)) {
            replacementTag.m_128365_(EXTRA_ITEMS_TAG, originalTag.m_128423_(EXTRA_ITEMS_TAG).m_6426_());
        } else {
            replacementTag.m_128473_(EXTRA_ITEMS_TAG);
        }
        EXTRA_STORAGES.remove(original.m_20148_());
    }

    /**
     * Adds one item entity per non-empty extra stack at the player's position, then clears and
     * flushes at once so the persisted list is emptied too; vanilla slots are untouched here.
     */
    public static void dropExtraItems(ServerPlayer player, Collection<ItemEntity> drops) {
        ExtraStorage storage = storage(player);
        for (ItemStack stack : storage.items.values()) {
            if (!stack.m_41619_()) {
                drops.add(new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        stack.m_41777_()));
            }
        }
        if (!storage.items.isEmpty()) {
            storage.items.clear();
            markChanged(player);
            flush(player);
        }
    }

    /**
     * Flushes before removal so pending changes reach persistent data before the cache entry is
     * discarded.
     */
    public static void clearTracking(ServerPlayer player) {
        flush(player);
        EXTRA_STORAGES.remove(player.m_20148_());
        LAST_SYNCED_ITEMS.remove(player.m_20148_());
    }

    // Merges into existing stacks first, then fills empty vanilla slots, then free extra slots; returns the remainder.
    private static ItemStack insertIntoActiveSlots(ServerPlayer player, ItemStack stack, int totalSlots) {
        if (stack.m_41619_() || totalSlots <= 0) {
            return stack;
        }

        Inventory inventory = player.m_150109_();
        ExtraStorage storage = storage(player);
        int activeVanillaSlots = InventoryConstants.activeSlotsForLength(totalSlots);

        // Merge passes come first, over active vanilla slots and then extra entries below
        // totalSlots; moveIntoExisting mutates both the target and incoming stacks.
        for (int index = 0; index < activeVanillaSlots && !stack.m_41619_(); index++) {
            moveIntoExisting(inventory.m_8020_(index), stack, inventory);
        }

        for (Map.Entry<Integer, ItemStack> entry : storage.items.entrySet()) {
            if (entry.getKey() >= totalSlots || stack.m_41619_()) {
                break;
            }
            moveIntoExisting(entry.getValue(), stack, inventory);
        }

        for (int index = 0; index < activeVanillaSlots && !stack.m_41619_(); index++) {
            if (inventory.m_8020_(index).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), inventory.m_6893_()));
                inventory.m_6836_(index, stack.m_41620_(moved));
            }
        }

        // Finds free extra indices by walking index upward while a cursor advances through a list
        // copy of the sorted occupied keys, which is needed because put modifies the map. For
        // example, with V = VANILLA_BODY_SLOT_COUNT, occupied keys {V, V+2} and totalSlots V+4,
        // the walk fills V+1 and then V+3.
        if (!stack.m_41619_() && totalSlots > InventoryConstants.VANILLA_BODY_SLOT_COUNT) {
            List<Integer> occupiedExtraSlots = new ArrayList<>(storage.items.navigableKeySet());
            int occupiedCursor = 0;
            for (int index = InventoryConstants.VANILLA_BODY_SLOT_COUNT; index < totalSlots && !stack.m_41619_(); index++) {
                while (occupiedCursor < occupiedExtraSlots.size() && occupiedExtraSlots.get(occupiedCursor) < index) {
                    occupiedCursor++;
                }
                if (occupiedCursor < occupiedExtraSlots.size() && occupiedExtraSlots.get(occupiedCursor) == index) {
                    occupiedCursor++;
                    continue;
                }

                // Each free slot receives at most min(count, max stack size, m_6893_()), so a
                // large incoming stack spreads over several slots.
                int moved = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), inventory.m_6893_()));
                storage.items.put(index, stack.m_41620_(moved));
            }
        }

        return stack;
    }

    private static void moveIntoExisting(ItemStack target, ItemStack incoming, Inventory inventory) {
        int available = availableMergeSpace(target, incoming, inventory);
        if (available <= 0) {
            return;
        }

        int moved = Math.min(available, incoming.m_41613_());
        target.m_41769_(moved);
        incoming.m_41774_(moved);
    }

    /**
     * Returns zero for an empty target or when m_150942_ rejects the pair. Otherwise it returns
     * the room left under the smaller of the item's and the inventory's limits, clamped at zero
     * for an oversized target; for example, limit 64 with a target of 60 gives 4.
     */
    private static int availableMergeSpace(ItemStack target, ItemStack incoming, Inventory inventory) {
        if (target.m_41619_() || !ItemStack.m_150942_(target, incoming)) {
            return 0;
        }

        int maxStackSize = Math.min(target.m_41741_(), inventory.m_6893_());
        return Math.max(0, maxStackSize - target.m_41613_());
    }

    private static ItemStack getBodyItem(ServerPlayer player, int bodyIndex, int totalSlots, ExtraStorage storage) {
        if (bodyIndex < 0 || bodyIndex >= totalSlots) {
            return ItemStack.f_41583_;
        }
        if (bodyIndex < InventoryConstants.VANILLA_BODY_SLOT_COUNT) {
            return player.m_150109_().m_8020_(bodyIndex);
        }
        return storage.items.getOrDefault(bodyIndex, ItemStack.f_41583_);
    }

    private static void addSnapshotItem(
            List<IndexedItem> snapshot,
            Set<Integer> seenIndices,
            ServerPlayer player,
            ExtraStorage storage,
            int totalSlots,
            int bodyIndex) {
        // seenIndices.add returns false for a repeat, so each body index enters the snapshot once.
        if (!seenIndices.add(bodyIndex)) {
            return;
        }

        ItemStack stack = getBodyItem(player, bodyIndex, totalSlots, storage);
        if (!stack.m_41619_()) {
            snapshot.add(new IndexedItem(bodyIndex, stack.m_41777_()));
        }
    }

    private static boolean matchesSearch(ItemStack stack, String query) {
        if (stack.m_41619_()) {
            return false;
        }

        String name = stack.m_41786_().getString().toLowerCase(Locale.ROOT);
        String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString().toLowerCase(Locale.ROOT);
        return name.contains(query) || id.contains(query);
    }

    /**
     * Null becomes empty, which searchSlots treats as no results.
     */
    private static String normalizeQuery(String rawQuery) {
        if (rawQuery == null) {
            return "";
        }

        String query = rawQuery.strip().toLowerCase(Locale.ROOT);
        return query.length() <= 64 ? query : query.substring(0, 64);
    }

    private static void syncIfChanged(ServerPlayer player) {
        List<IndexedItem> current = snapshotRenderedItems(player);
        List<IndexedItem> previous = LAST_SYNCED_ITEMS.get(player.m_20148_());
        if (sameSnapshot(previous, current)) {
            return;
        }

        LAST_SYNCED_ITEMS.put(player.m_20148_(), copySnapshot(current));
        MaggotNetwork.syncToTracking(player);
    }

    private static boolean sameSnapshot(List<IndexedItem> first, List<IndexedItem> second) {
        // A null previous snapshot, as on a player's first sync, always counts as different;
        // comparison is positional, so the same items in another order also differ.
        if (first == null || first.size() != second.size()) {
            return false;
        }

        for (int i = 0; i < first.size(); i++) {
            IndexedItem left = first.get(i);
            IndexedItem right = second.get(i);
            if (left.bodyIndex != right.bodyIndex || !ItemStack.m_41728_(left.stack, right.stack)) {
                return false;
            }
        }
        return true;
    }

    private static List<IndexedItem> copySnapshot(List<IndexedItem> source) {
        List<IndexedItem> result = new ArrayList<>(source.size());
        for (IndexedItem item : source) {
            result.add(new IndexedItem(item.bodyIndex, item.stack.m_41777_()));
        }
        return result;
    }

    /**
     * computeIfAbsent loads from persistent data once per UUID; later calls reuse the cached
     * storage until copy or clearTracking drops it.
     */
    private static ExtraStorage storage(ServerPlayer player) {
        return EXTRA_STORAGES.computeIfAbsent(player.m_20148_(), ignored -> loadStorage(player));
    }

    private static ExtraStorage loadStorage(ServerPlayer player) {
        ExtraStorage storage = new ExtraStorage();
        ListTag saved = player.getPersistentData().m_128437_(EXTRA_ITEMS_TAG, 10);
        for (int i = 0; i < saved.size(); i++) {
            CompoundTag slotTag = saved.m_128728_(i);
            int slot = slotTag.m_128451_(SLOT_TAG);
            // Entries with a slot below VANILLA_BODY_SLOT_COUNT or without a type-10 Stack tag are
            // ignored, as are stacks that load empty.
            if (slot < InventoryConstants.VANILLA_BODY_SLOT_COUNT || !slotTag.m_128425_(STACK_TAG, 10)) {
                continue;
            }

            ItemStack stack = ItemStack.m_41712_(slotTag.m_128469_(STACK_TAG));
            if (!stack.m_41619_()) {
                storage.items.put(slot, stack);
            }
        }
        return storage;
    }

    public record IndexedItem(int bodyIndex, ItemStack stack) {
    }

    /**
     * Per-player extra slots keyed by body index; TreeMap ordering lets scans stop at totalSlots.
     * dirty drives flush, and revision counts markChanged calls.
     */
    private static final class ExtraStorage {
        private final TreeMap<Integer, ItemStack> items = new TreeMap<>();
        private boolean dirty;
        private int revision;
    }
}
