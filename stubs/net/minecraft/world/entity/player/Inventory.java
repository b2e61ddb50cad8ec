// Stand-in for Minecraft's Inventory: 36 main slots (hotbar 0-8), 4 armor slots (36-39) and the offhand (40), with the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private static final int HOTBAR_SIZE = 9;

    public final NonNullList<ItemStack> items = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public static int m_36059_() {
        return HOTBAR_SIZE;
    }

    // The list holding a container index, and the index inside it.
    private NonNullList<ItemStack> compartment(int index) {
        if (index < items.size()) {
            return items;
        }
        return index < items.size() + armor.size() ? armor : offhand;
    }

    private int indexIn(int index) {
        if (index < items.size()) {
            return index;
        }
        return index < items.size() + armor.size() ? index - items.size() : index - items.size() - armor.size();
    }

    @Override
    public int m_6643_() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean m_7983_() {
        for (int index = 0; index < m_6643_(); index++) {
            if (!m_8020_(index).m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int index) {
        if (index < 0 || index >= m_6643_()) {
            return ItemStack.f_41583_;
        }
        return compartment(index).get(indexIn(index));
    }

    @Override
    public ItemStack m_7407_(int index, int count) {
        ItemStack stack = m_8020_(index);
        if (stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack removed = stack.m_41620_(count);
        if (stack.m_41619_()) {
            // The emptied slot gets the shared empty stack; Minecraft leaves the shrunk, now empty
            // stack in place.
            m_6836_(index, ItemStack.f_41583_);
        }
        return removed;
    }

    @Override
    public ItemStack m_8016_(int index) {
        ItemStack stack = m_8020_(index);
        if (!stack.m_41619_()) {
            m_6836_(index, ItemStack.f_41583_);
        }
        return stack;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        if (index >= 0 && index < m_6643_()) {
            compartment(index).set(indexIn(index), stack);
        }
    }

    /**
     * Minecraft increments the inventory's change counter here.
     */
    @Override
    public void m_6596_() {
        // Nothing watches for inventory changes here.
    }

    @Override
    public boolean m_6542_(Player player) {
        // Needs the owner alive; Minecraft only needs it not removed, so a dead but not yet
        // removed owner still counts there.
        return f_35978_.m_6084_() && player.m_20280_(f_35978_) <= 64.0D;
    }

    @Override
    public void m_6211_() {
        for (int index = 0; index < m_6643_(); index++) {
            m_6836_(index, ItemStack.f_41583_);
        }
    }

    // Merges the stack into matching stacks (selected slot, offhand, then main slots), then into empty main slots.
    // Shrinks the given stack by what was taken; true when anything was taken. Creative players take everything.
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int before = stack.m_41613_();
        int slot;
        while (!stack.m_41619_() && (slot = slotFor(stack)) >= 0) {
            ItemStack target = m_8020_(slot);
            if (target.m_41619_()) {
                // Minecraft also sets a pop time of 5 on each slot stack it fills; this stub sets
                // none.
                m_6836_(slot, stack.m_41620_(Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), m_6893_()))));
            } else {
                int moved = Math.min(stack.m_41613_(), Math.min(target.m_41741_(), m_6893_()) - target.m_41613_());
                target.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    private int slotFor(ItemStack stack) {
        int offhandIndex = items.size() + armor.size();
        if (hasRoomFor(items.get(f_35977_), stack)) {
            return f_35977_;
        }
        if (hasRoomFor(offhand.get(0), stack)) {
            return offhandIndex;
        }
        for (int index = 0; index < items.size(); index++) {
            if (hasRoomFor(items.get(index), stack)) {
                return index;
            }
        }
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).m_41619_()) {
                return index;
            }
        }
        return -1;
    }

    private boolean hasRoomFor(ItemStack target, ItemStack stack) {
        return !target.m_41619_() && ItemStack.m_150942_(target, stack)
                && target.m_41613_() < Math.min(target.m_41741_(), m_6893_());
    }
}
