/*
 * Registers the two menu types of the "lansavik" namespace, the backpack and the evolution altar,
 * through a deferred register. Each type is built lazily from its menu constructor.
 */
package dev.lansavik;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MaggotMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(ForgeRegistries.MENU_TYPES, "lansavik");

    /**
     * IForgeMenuType.create takes a factory that also receives a network buffer, so the
     * client-side menu can be built from data the server sends when opening it.
     */
    public static final RegistryObject<MenuType<MaggotBackpackMenu>> BACKPACK =
        MENUS.register("backpack", () -> IForgeMenuType.create(MaggotBackpackMenu::new));

    public static final RegistryObject<MenuType<MaggotEvolutionAltarMenu>> EVOLUTION_ALTAR =
        MENUS.register("evolution_altar", () -> IForgeMenuType.create(MaggotEvolutionAltarMenu::new));

    private MaggotMenus() {}
}
