/*
 * Client screen for the scrolling backpack: it draws a fixed grid of slot frames, a search box and
 * a scrollbar, but never changes the shown window itself. Typing, wheel input and scrollbar clicks
 * or drags all go through requestView, which clamps the row offset against
 * f_97732_.getMaximumRowOffset() and sends the query and offset through
 * MaggotNetwork.updateBackpackView. The thumb position and status line are read back from f_97732_
 * (row offset, capacity, match count), so what is drawn follows whatever state f_97732_ holds. The
 * draggingScrollbar flag ties the press, drag and release handlers together.
 */
package dev.lansavik;

import dev.lansavik.network.MaggotNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.lwjgl.glfw.GLFW;

public final class MaggotBackpackScreen extends AbstractContainerScreen<MaggotBackpackMenu> {
    /**
     * Offsets are relative to the panel corner (f_97735_, f_97736_); cells are 18 pixels apart, a
     * 16-pixel slot plus a 1-pixel frame on each side.
     */
    private static final int SEARCH_X = 8;
    private static final int SEARCH_Y = 16;
    private static final int SEARCH_WIDTH = 160;
    private static final int SEARCH_HEIGHT = 16;
    private static final int GRID_X = 8;
    private static final int GRID_Y = 36;
    private static final int SLOT_SPACING = 18;
    /**
     * The scrollbar sits right of the grid, and the thumb travels SCROLLBAR_HEIGHT - THUMB_HEIGHT
     * = 90 pixels.
     */
    private static final int SCROLLBAR_X = 173;
    private static final int SCROLLBAR_Y = GRID_Y;
    private static final int SCROLLBAR_WIDTH = 7;
    private static final int SCROLLBAR_HEIGHT = 106;
    private static final int THUMB_HEIGHT = 16;

    /**
     * Only assigned in m_7856_, which is why several handlers check it for null.
     */
    private EditBox searchBox;
    /**
     * Set only by a left press on the scrollbar and cleared by any release, so a drag that starts
     * elsewhere never moves the view.
     */
    private boolean draggingScrollbar;

    public MaggotBackpackScreen(MaggotBackpackMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The background code uses f_97726_ and f_97727_ as the panel's width and height (188 by
        // 160), and m_280003_ uses f_97728_ and f_97729_ as the title position.
        this.f_97726_ = 188;
        this.f_97727_ = 160;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Placed relative to f_97735_ and f_97736_, so it moves with the panel.
        searchBox = new EditBox(f_96547_, f_97735_ + SEARCH_X, f_97736_ + SEARCH_Y, SEARCH_WIDTH, SEARCH_HEIGHT, Component.m_237115_("gui.lansavik.search"));
        searchBox.m_94199_(64);
        searchBox.m_257771_(Component.m_237115_("gui.lansavik.search_hint"));
        // Every text change asks for row 0 again, since a new query can leave fewer matches than
        // the old offset needs.
        searchBox.m_94151_(query -> requestView(query, 0));
        m_142416_(searchBox);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_;
        int top = f_97736_;
        // A translucent fill, then one-pixel edges over it: lighter on top and left, darker on
        // right and bottom.
        graphics.m_280509_(left, top, left + f_97726_, top + f_97727_, 0xEE211B18);
        graphics.m_280509_(left, top, left + f_97726_, top + 1, 0xFFB79A78);
        graphics.m_280509_(left, top, left + 1, top + f_97727_, 0xFFB79A78);
        graphics.m_280509_(left + f_97726_ - 1, top, left + f_97726_, top + f_97727_, 0xFF5C4938);
        graphics.m_280509_(left, top + f_97727_ - 1, left + f_97726_, top + f_97727_, 0xFF5C4938);

        // Frames are drawn for every window position, however many the current view actually
        // fills.
        for (int row = 0; row < InventoryConstants.BACKPACK_ROWS; row++) {
            for (int column = 0; column < InventoryConstants.BACKPACK_COLUMNS; column++) {
                int x = left + GRID_X + column * SLOT_SPACING;
                int y = top + GRID_Y + row * SLOT_SPACING;
                graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF59483C);
                graphics.m_280509_(x, y, x + 16, y + 16, 0xFF151210);
            }
        }

        int scrollbarX = left + SCROLLBAR_X;
        int scrollbarY = top + SCROLLBAR_Y;
        graphics.m_280509_(scrollbarX, scrollbarY, scrollbarX + SCROLLBAR_WIDTH, scrollbarY + SCROLLBAR_HEIGHT, 0xFF0E0C0B);
        int thumbY = scrollbarY + thumbOffset();
        // The dimmed colour marks that there is nothing to scroll; thumbOffset then returns 0, so
        // the thumb rests at the top.
        int thumbColor = f_97732_.getMaximumRowOffset() > 0 ? 0xFFD8B77F : 0xFF66584A;
        graphics.m_280509_(scrollbarX + 1, thumbY, scrollbarX + SCROLLBAR_WIDTH - 1, thumbY + THUMB_HEIGHT, thumbColor);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0xFFF1E4D1, false);
        Component status;
        if (searchBox == null || searchBox.m_94155_().isBlank()) {
            // first is the 1-based number of the window's first slot, e.g. row offset 2 with C
            // columns gives 2C+1. With capacity 0 both first and last are 0.
            int first = f_97732_.getCapacity() <= 0 ? 0 : f_97732_.getRowOffset() * InventoryConstants.BACKPACK_COLUMNS + 1;
            int last = Math.min(f_97732_.getCapacity(), first + InventoryConstants.BACKPACK_WINDOW_SIZE - 1);
            status = Component.m_237110_("gui.lansavik.backpack_range", first, last, f_97732_.getCapacity());
        } else {
            // A non-blank query switches the status to match count against capacity instead of a
            // slot range.
            status = Component.m_237110_("gui.lansavik.search_results", f_97732_.getTotalMatches(), f_97732_.getCapacity());
        }
        // Drawn at fixed panel coordinates below the grid.
        graphics.m_280614_(f_96547_, status, 8, 148, 0xFFD7C3A4, false);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        if (searchBox != null) {
            searchBox.m_94120_();
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The wheel only moves the view when there are more rows than one window; otherwise the
        // event falls through to super.
        if (f_97732_.getMaximumRowOffset() > 0) {
            // Positive delta moves up one row, anything else down one; requestView keeps the
            // result within 0..max, so scrolling past either end stays put.
            int direction = delta > 0.0 ? -1 : 1;
            requestView(searchBox.m_94155_(), f_97732_.getRowOffset() + direction);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Left button only. A press on the track jumps straight to the cursor and starts a drag.
        if (button == 0 && isOverScrollbar(mouseX, mouseY)) {
            draggingScrollbar = true;
            scrollToMouse(mouseY);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScrollbar && button == 0) {
            scrollToMouse(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Cleared before delegating and for any button, so the drag ends even if super consumes
        // the release.
        draggingScrollbar = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The search box sees the key first, and a key it handles stops here.
        if (searchBox != null && searchBox.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        // While searchBox.m_94155_ focus check m_93696_() is true, every other key except Escape
        // is reported handled and never reaches super.
        if (searchBox != null && searchBox.m_93696_() && keyCode != GLFW.GLFW_KEY_ESCAPE) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (searchBox != null && searchBox.m_5534_(codePoint, modifiers)) {
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    private void requestView(String query, int requestedRowOffset) {
        // The screen keeps no offset of its own, so it only clamps and sends: e.g. a request of -1
        // becomes 0, and max+1 becomes max.
        int clampedOffset = Math.max(0, Math.min(requestedRowOffset, f_97732_.getMaximumRowOffset()));
        MaggotNetwork.updateBackpackView(query, clampedOffset);
    }

    private boolean isOverScrollbar(double mouseX, double mouseY) {
        int x = f_97735_ + SCROLLBAR_X;
        int y = f_97736_ + SCROLLBAR_Y;
        // Half-open bounds: the right and bottom edges fall just outside.
        return mouseX >= x && mouseX < x + SCROLLBAR_WIDTH && mouseY >= y && mouseY < y + SCROLLBAR_HEIGHT;
    }

    private void scrollToMouse(double mouseY) {
        int maxOffset = f_97732_.getMaximumRowOffset();
        // With nothing to scroll a request is still sent, fixed at offset 0.
        if (maxOffset <= 0) {
            requestView(searchBox.m_94155_(), 0);
            return;
        }
        // The thumb is centred on the cursor, so the usable track excludes half a thumb at each end
        double trackStart = f_97736_ + SCROLLBAR_Y + THUMB_HEIGHT / 2.0;
        double usableHeight = SCROLLBAR_HEIGHT - THUMB_HEIGHT;
        // Example: with maxOffset 10, a cursor 53 pixels below the track top gives (53 - 8) / 90 =
        // 0.5, so row 5; anything above 8 pixels clamps to row 0 and anything past 98 to the last
        // row.
        double fraction = Math.max(0.0, Math.min(1.0, (mouseY - trackStart) / usableHeight));
        requestView(searchBox.m_94155_(), (int) Math.round(fraction * maxOffset));
    }

    /**
     * Inverse of the scrollToMouse mapping: offset 5 of max 10 gives round(0.5 * 90) = 45, so the
     * thumb spans pixels 45 to 61, centred on 53.
     */
    private int thumbOffset() {
        int maxOffset = f_97732_.getMaximumRowOffset();
        if (maxOffset <= 0) {
            return 0;
        }
        return (int) Math.round((f_97732_.getRowOffset() / (double) maxOffset) * (SCROLLBAR_HEIGHT - THUMB_HEIGHT));
    }
}
