/*
 * Gates an existing inventory slot so it only works while its position is inside the number of
 * active slots for the current worm length. Each override returns false or 0 while the slot is
 * locked and otherwise defers to the inherited behavior. The length is read again on every call,
 * so the gate follows changes at once.
 */
package dev.lansavik;

import java.util.function.IntSupplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

final class MaggotInventorySlot extends Slot {
    private final IntSupplier wormLength;

    MaggotInventorySlot(Slot original, IntSupplier wormLength) {
        super(original.f_40218_, original.m_150661_(), original.f_40220_, original.f_40221_);
        this.f_40219_ = original.f_40219_;
        this.wormLength = wormLength;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return this.isUnlocked() && super.m_5857_(stack);
    }

    @Override
    public boolean m_8010_(Player player) {
        return this.isUnlocked() && super.m_8010_(player);
    }

    @Override
    public boolean m_6659_() {
        return this.isUnlocked() && super.m_6659_();
    }

    @Override
    public boolean m_280329_() {
        return this.isUnlocked() && super.m_280329_();
    }

    @Override
    public boolean m_150651_(Player player) {
        return this.isUnlocked() && super.m_150651_(player);
    }

    @Override
    public int m_6641_() {
        return this.isUnlocked() ? super.m_6641_() : 0;
    }

    @Override
    public int m_5866_(ItemStack stack) {
        return this.isUnlocked() ? super.m_5866_(stack) : 0;
    }

    private boolean isUnlocked() {
        // The length is read fresh on each check. For example, if activeSlotsForLength gives 5,
        // slots whose m_150661_() is 0 to 4 are unlocked and 5 or higher are locked.
        int activeSlots = InventoryConstants.activeSlotsForLength(this.wormLength.getAsInt());
        return this.m_150661_() < activeSlots;
    }
}
