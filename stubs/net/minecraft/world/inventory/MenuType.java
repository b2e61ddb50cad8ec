// Stand-in for Minecraft's MenuType: holds the factory that builds its menu (with the opener's extra data on a client).
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public T m_39985_(int containerId, Inventory playerInventory) {
        return constructor.m_39994_(containerId, playerInventory);
    }

    // Forge's client-side create: the menu built from the extra data the server wrote when it opened the screen.
    public T create(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        return constructor instanceof IContainerFactory<T> factory
                ? factory.create(containerId, playerInventory, extraData) : m_39985_(containerId, playerInventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int containerId, Inventory playerInventory);
    }
}
