// Stand-in for Minecraft's AbstractContainerMenu: slots, data slots and the carried stack, copied to the client's menu on broadcast.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;
    // The client's copy of this server menu, set by the host when it opens the screen; null when no client shows it.
    public AbstractContainerMenu remoteMenu;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    protected DataSlot m_38895_(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    public MenuType<?> m_6772_() {
        return menuType;
    }

    // Sends the slot stacks, data slots and carried stack to the client's menu, as the container packets do.
    public void m_38946_() {
        m_182423_();
    }

    public void m_182423_() {
        if (remoteMenu == null) {
            return;
        }
        for (int index = 0; index < f_38839_.size() && index < remoteMenu.f_38839_.size(); index++) {
            remoteMenu.f_38839_.get(index).m_5852_(f_38839_.get(index).m_7993_().m_41777_());
        }
        for (int index = 0; index < dataSlots.size() && index < remoteMenu.dataSlots.size(); index++) {
            remoteMenu.dataSlots.get(index).m_6422_(dataSlots.get(index).m_6501_());
        }
        remoteMenu.carried = carried.m_41777_();
    }

    public boolean m_6366_(Player player, int buttonId) {
        return false;
    }

    public abstract ItemStack m_7648_(Player player, int slotIndex);

    public abstract boolean m_6875_(Player player);

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    /**
     * This runs for any player. Minecraft returns the carried stack only for a server player, and
     * drops it if that player is dead or disconnected.
     */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) {
                player.m_36176_(carried, false);
            }
            carried = ItemStack.f_41583_;
        }
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D, true);
    }
}
