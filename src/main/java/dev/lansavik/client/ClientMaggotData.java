/*
 * Client-side cache of per-entity maggot state, keyed by entity id. accept stores one entity's
 * synced values after clamping them to valid ranges, replacing whatever that id held before. The
 * getters read the cache and fall back to default values for ids that have never been accepted or
 * have been cleared. clear drops every entity at once.
 */
package dev.lansavik.client;

import dev.lansavik.MaggotInventory;
import dev.lansavik.MaggotState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public final class ClientMaggotData {
    private static final Map<Integer, Integer> LENGTHS = new HashMap<>();
    private static final Map<Integer, Integer> BIOMASS = new HashMap<>();
    private static final Map<Integer, Integer> GROWTH_COSTS = new HashMap<>();
    private static final Map<Integer, Integer> BONUS_HEARTS = new HashMap<>();
    private static final Map<Integer, Boolean> HUMAN_FORMS = new HashMap<>();
    private static final Map<Integer, Map<Integer, ItemStack>> ITEMS = new HashMap<>();

    private ClientMaggotData() {
    }

    public static void accept(
            int entityId,
            int length,
            int biomass,
            int growthCost,
            int permanentBonusHearts,
            boolean humanForm,
            List<MaggotInventory.IndexedItem> items
    ) {
        // The clamped length is both stored and used below as the upper bound for kept item slots,
        // so the two always agree.
        int clampedLength = Math.max(length, MaggotState.MIN_LENGTH);
        LENGTHS.put(entityId, clampedLength);
        BIOMASS.put(entityId, Math.max(0, biomass));
        GROWTH_COSTS.put(entityId, Math.max(0, growthCost));
        BONUS_HEARTS.put(entityId, Math.max(0, permanentBonusHearts));
        HUMAN_FORMS.put(entityId, humanForm);
        // Only keep copies of non-empty stacks that sit within the current body length.
        Map<Integer, ItemStack> snapshot = new HashMap<>();
        for (MaggotInventory.IndexedItem item : items) {
            // With a clamped length of 3, body indices 0, 1 and 2 are kept, while index 3 or -1 is
            // dropped.
            if (item.bodyIndex() >= 0 && item.bodyIndex() < clampedLength && !item.stack().m_41619_()) {
                snapshot.put(item.bodyIndex(), item.stack().m_41777_());
            }
        }

        // The whole map is replaced rather than merged, so slots that were filled in an earlier
        // sync but are absent now disappear.
        ITEMS.put(entityId, snapshot);
    }

    public static int getLength(int entityId) {
        return LENGTHS.getOrDefault(entityId, MaggotState.MIN_LENGTH);
    }

    public static int getBiomass(int entityId) {
        return BIOMASS.getOrDefault(entityId, 0);
    }

    public static int getGrowthCost(int entityId) {
        // getOrDefault evaluates its default eagerly, so the length-based cost is computed on
        // every call. That computed cost is returned only for ids with no synced cost, and it uses
        // the minimum length if the length is also unknown.
        return GROWTH_COSTS.getOrDefault(entityId, MaggotState.getGrowthCost(getLength(entityId)));
    }

    public static int getPermanentBonusHearts(int entityId) {
        return BONUS_HEARTS.getOrDefault(entityId, 0);
    }

    public static boolean isHumanForm(int entityId) {
        return HUMAN_FORMS.getOrDefault(entityId, false);
    }

    public static ItemStack getItem(int entityId, int inventoryIndex) {
        Map<Integer, ItemStack> items = ITEMS.get(entityId);
        // Unknown entities and negative indices both yield the fallback stack without touching the
        // map.
        if (items == null || inventoryIndex < 0) {
            return ItemStack.f_41583_;
        }

        return items.getOrDefault(inventoryIndex, ItemStack.f_41583_);
    }

    public static void clear() {
        LENGTHS.clear();
        BIOMASS.clear();
        GROWTH_COSTS.clear();
        BONUS_HEARTS.clear();
        HUMAN_FORMS.clear();
        ITEMS.clear();
    }
}
