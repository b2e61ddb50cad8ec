/*
 * Backpack slot whose checks for placing, taking and the rest all first require m_6659_, which
 * asks the menu whether this window position is active. When the menu reports the position
 * inactive, all five overrides return false.
 */
package dev.lansavik;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

final class MaggotBackpackSlot extends Slot {
    private final MaggotBackpackMenu menu;
    /**
     * The same value is passed to super as the container index, so window position and container
     * slot coincide.
     */
    private final int windowIndex;

    MaggotBackpackSlot(MaggotBackpackMenu menu, Container container, int windowIndex, int x, int y) {
        super(container, windowIndex, x, y);
        this.menu = menu;
        this.windowIndex = windowIndex;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return m_6659_() && super.m_5857_(stack);
    }

    @Override
    public boolean m_8010_(Player player) {
        return m_6659_() && super.m_8010_(player);
    }

    @Override
    public boolean m_6659_() {
        return menu.isWindowSlotActive(windowIndex) && super.m_6659_();
    }

    @Override
    public boolean m_280329_() {
        return m_6659_() && super.m_280329_();
    }

    @Override
    public boolean m_150651_(Player player) {
        return m_6659_() && super.m_150651_(player);
    }
}
