/*
 * Container menu showing a 9 by 6 window onto a searchable, scrollable view of the worm inventory.
 * On the server, the slots sit over a MaggotBackpackView that refreshes for a query and row
 * offset. On the client, they sit over a plain 54-slot container with both server fields null,
 * which switches off every server-only branch. Match count, row offset and capacity travel to the
 * client as pairs of data slots, which the getters rebuild. On close, a carried stack is pushed
 * back into the worm inventory, and MaggotInventory is flushed.
 */
package dev.lansavik;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;

public final class MaggotBackpackMenu extends AbstractContainerMenu {
    private static final int SLOT_X = 8;
    private static final int SLOT_Y = 36;
    private static final int SLOT_SPACING = 18;
    /**
     * Null on the client; when set, it marks the server-side menu.
     */
    private final MaggotBackpackView serverView;
    private final ServerPlayer serverPlayer;
    private final DataSlot totalMatchesLow = DataSlot.m_39401_();
    private final DataSlot totalMatchesHigh = DataSlot.m_39401_();
    private final DataSlot rowOffsetLow = DataSlot.m_39401_();
    private final DataSlot rowOffsetHigh = DataSlot.m_39401_();
    private final DataSlot capacityLow = DataSlot.m_39401_();
    private final DataSlot capacityHigh = DataSlot.m_39401_();

    /**
     * Client constructor. The buffer is unused because open writes nothing into it.
     */
    public MaggotBackpackMenu(int windowId, Inventory playerInventory, FriendlyByteBuf ignored) {
        this(windowId, playerInventory, new SimpleContainer(InventoryConstants.BACKPACK_WINDOW_SIZE), null, null);
    }

    private MaggotBackpackMenu(int windowId, Inventory playerInventory, MaggotBackpackView serverView, ServerPlayer serverPlayer) {
        this(windowId, playerInventory, serverView, serverView, serverPlayer);
    }

    /**
     * Slots are added row by row, so window index = row * 9 + column. For example, index 10 is row
     * 1, column 1, drawn at (26, 54).
     */
    private MaggotBackpackMenu(int windowId, Inventory playerInventory, Container windowContainer, MaggotBackpackView serverView, ServerPlayer serverPlayer) {
        super(MaggotMenus.BACKPACK.get(), windowId);
        this.serverView = serverView;
        this.serverPlayer = serverPlayer;
        for (int row = 0; row < InventoryConstants.BACKPACK_ROWS; row++) {
            for (int column = 0; column < InventoryConstants.BACKPACK_COLUMNS; column++) {
                int windowIndex = row * InventoryConstants.BACKPACK_COLUMNS + column;
                m_38897_(new MaggotBackpackSlot(this, windowContainer, windowIndex, SLOT_X + column * SLOT_SPACING, SLOT_Y + row * SLOT_SPACING));
            }
        }
        m_38895_(totalMatchesLow);
        m_38895_(totalMatchesHigh);
        m_38895_(rowOffsetLow);
        m_38895_(rowOffsetHigh);
        m_38895_(capacityLow);
        m_38895_(capacityHigh);
        // Fills the data slots at once so the first sync already carries the view's numbers; on
        // the client this returns early.
        updateDataSlots();
    }

    public static void open(ServerPlayer player) {
        NetworkHooks.openScreen(player, new SimpleMenuProvider((windowId, inventory, menuPlayer) ->
                new MaggotBackpackMenu(windowId, inventory, new MaggotBackpackView((ServerPlayer) menuPlayer), (ServerPlayer) menuPlayer),
                Component.m_237115_("container.lansavik.backpack")), buffer -> {
        });
    }

    /**
     * Ignored on the client menu and for any player other than the one the menu was opened for.
     * Otherwise the view is rebuilt, the data slots are reloaded and the menu state is sent.
     */
    public void updateView(ServerPlayer player, String query, int rowOffset) {
        if (serverView == null || this.serverPlayer != player) {
            return;
        }
        serverView.refresh(query, rowOffset);
        updateDataSlots();
        m_182423_();
    }

    /**
     * Each getter clamps to 0, because a high half above 0x7FFF rebuilds as a negative int.
     */
    public int getTotalMatches() {
        return Math.max(0, joinInt(totalMatchesLow, totalMatchesHigh));
    }

    public int getRowOffset() {
        return Math.max(0, joinInt(rowOffsetLow, rowOffsetHigh));
    }

    public int getCapacity() {
        return Math.max(0, joinInt(capacityLow, capacityHigh));
    }

    /**
     * Rows needed for all matches, rounded up, minus the six visible rows. For example, 100
     * matches need 12 rows, so the offset can reach 6.
     */
    public int getMaximumRowOffset() {
        long totalRows = (getTotalMatches() + InventoryConstants.BACKPACK_COLUMNS - 1L) / InventoryConstants.BACKPACK_COLUMNS;
        return (int) Math.max(0, totalRows - InventoryConstants.BACKPACK_ROWS);
    }

    /**
     * Long arithmetic keeps the product from overflowing. With offset 2 and 25 matches, the first
     * visible match is 18 and 7 remain, so only window slots 0 to 6 are active.
     */
    boolean isWindowSlotActive(int windowIndex) {
        long firstVisible = (long) getRowOffset() * InventoryConstants.BACKPACK_COLUMNS;
        long remaining = getTotalMatches() - firstVisible;
        return windowIndex >= 0 && windowIndex < InventoryConstants.BACKPACK_WINDOW_SIZE && windowIndex < remaining;
    }

    @Override
    public void m_38946_() {
        // Refreshes with the current query and offset when the view reports a change or is
        // outdated. This happens before the base class sends slot changes, so the refreshed
        // contents go out in the same pass. A true consumeDirty skips the isOutdated call.
        if (serverView != null && (serverView.consumeDirty() || serverView.isOutdated())) {
            serverView.refresh(serverView.query(), serverView.rowOffset());
            updateDataSlots();
        }
        super.m_38946_();
    }

    /**
     * Shift-click moves nothing and returns an empty stack.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    /**
     * The client menu is always valid; on the server, the view decides.
     */
    @Override
    public boolean m_6875_(Player player) {
        return serverView == null || serverView.m_6542_(player);
    }

    @Override
    public void m_6877_(Player player) {
        // A carried stack is put into the worm inventory before the base cleanup. The carried slot
        // is cleared only if the stack was fully absorbed, leaving any remainder to the base
        // class.
        if (serverPlayer != null && player.m_6084_() && !m_142621_().m_41619_()) {
            MaggotInventory.insertEntireStack(serverPlayer, m_142621_());
            if (m_142621_().m_41619_()) {
                m_142503_(ItemStack.f_41583_);
            }
        }
        super.m_6877_(player);
        // The flush runs last, after the carried stack and the base cleanup have been handled.
        if (serverPlayer != null) {
            MaggotInventory.flush(serverPlayer);
        }
    }

    private void updateDataSlots() {
        if (serverView == null) {
            return;
        }
        splitInt(serverView.totalMatches(), totalMatchesLow, totalMatchesHigh);
        splitInt(serverView.rowOffset(), rowOffsetLow, rowOffsetHigh);
        splitInt(serverView.capacity(), capacityLow, capacityHigh);
    }

    // Data slots only carry 16-bit values, so each int is synced as two halves.
    private static void splitInt(int value, DataSlot low, DataSlot high) {
        low.m_6422_(value & 0xFFFF);
        high.m_6422_((value >>> 16) & 0xFFFF);
    }

    /**
     * Both halves are masked before joining, so a sign-extended low half cannot spill into the
     * high bits. For example, 70000 splits into 4464 and 1 and joins back to 70000.
     */
    private static int joinInt(DataSlot low, DataSlot high) {
        return (low.m_6501_() & 0xFFFF) | ((high.m_6501_() & 0xFFFF) << 16);
    }
}
