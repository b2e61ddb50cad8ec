/*
 * Registers one creative-mode tab in the "lansavik" namespace through a deferred register, and
 * gives it a translated title, an icon from the brood queen egg, and a fixed list of the mod's
 * items. With the Forge DeferredRegister, MAIN only resolves once TABS has been registered with
 * the mod event bus. Every item is read through get() inside the supplier lambdas, so the items
 * are looked up when the tab is built or shown, not when this class loads.
 */
package dev.lansavik;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class MaggotCreativeTabs {
    /**
     * Registering MAIN on this register only queues the tab until the register itself is attached.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "lansavik");

    /**
     * The title is a translation key, not literal text, so the display name comes from the
     * language files.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.lansavik.main"))
            .m_257737_(() -> new ItemStack(MaggotItems.BROOD_QUEEN_EGG.get()))
            .m_257501_((parameters, output) -> {
                // Items appear in the tab in the order they are passed here: materials and key
                // items first, then tools and the bow, then armor, the altar and the resonators.
                output.m_246326_(MaggotItems.BROOD_QUEEN_EGG.get());
                output.m_246326_(MaggotItems.WORM_BLOCK.get());
                output.m_246326_(MaggotItems.WORM_INGOT.get());
                output.m_246326_(MaggotItems.QUEEN_SILK.get());
                output.m_246326_(MaggotItems.SULFURIC_ACID_BUCKET.get());
                output.m_246326_(MaggotItems.SACRED_MOLT.get());
                output.m_246326_(MaggotItems.VEILBOUND_SOUL_CORE.get());
                output.m_246326_(MaggotItems.EIGHTFOLD_KEY.get());
                output.m_246326_(MaggotItems.LIMINAL_SOCKET.get());

                output.m_246326_(MaggotItems.WORM_SWORD.get());
                output.m_246326_(MaggotItems.WORM_PICKAXE.get());
                output.m_246326_(MaggotItems.WORM_AXE.get());
                output.m_246326_(MaggotItems.WORM_SHOVEL.get());
                output.m_246326_(MaggotItems.WORM_HOE.get());
                output.m_246326_(MaggotItems.SILKSTRING_BOW.get());

                output.m_246326_(MaggotItems.WORM_HELMET.get());
                output.m_246326_(MaggotItems.WORM_CHESTPLATE.get());
                output.m_246326_(MaggotItems.WORM_LEGGINGS.get());
                output.m_246326_(MaggotItems.WORM_BOOTS.get());
                output.m_246326_(MaggotItems.EVOLUTION_ALTAR.get());
                output.m_246326_(MaggotItems.FLESH_RESONATOR.get());
                output.m_246326_(MaggotItems.MARROW_RESONATOR.get());
                output.m_246326_(MaggotItems.VOID_RESONATOR.get());
                output.m_246326_(MaggotItems.SANCTIFIED_RESONATOR.get());
                output.m_246326_(MaggotItems.VEIL_RESONATOR.get());

                // Biome
                MaggotItems.BIOME_BLOCK_ITEMS.forEach(item -> output.m_246326_(item.get()));
                MaggotItems.BIOME_ITEMS.forEach(item -> output.m_246326_(item.get()));
            })
            .m_257652_());

    /**
     * The class only holds static registry fields, so it is never instantiated.
     */
    private MaggotCreativeTabs() {}
}
