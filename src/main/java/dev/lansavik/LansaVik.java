/*
 * Sets up the mod when it is constructed. Every deferred registry the mod uses is attached to the
 * mod event bus, and a common-setup listener is added that queues network registration and the
 * overworld preset.
 */
package dev.lansavik;

import dev.lansavik.network.MaggotNetwork;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(LansaVik.MOD_ID)
public final class LansaVik {
  public static final String MOD_ID = "lansavik";

  /**
   * Each registry has to be attached to the mod bus here, during construction, so that its entries
   * are present when the bus later fires the registry events.
   */
  public LansaVik(FMLJavaModLoadingContext context) {
    MaggotFluids.FLUID_TYPES.register(context.getModEventBus());
    MaggotFluids.FLUIDS.register(context.getModEventBus());
    MaggotBlocks.BLOCKS.register(context.getModEventBus());
    MaggotItems.ITEMS.register(context.getModEventBus());
    MaggotRecipeSerializers.SERIALIZERS.register(context.getModEventBus());
    MaggotEnchantments.ENCHANTMENTS.register(context.getModEventBus());
    MaggotBlockEntities.BLOCK_ENTITY_TYPES.register(context.getModEventBus());
    MaggotFeatures.FEATURES.register(context.getModEventBus());
    MaggotEntities.ENTITY_TYPES.register(context.getModEventBus());
    MaggotVillagers.POI_TYPES.register(context.getModEventBus());
    MaggotVillagers.PROFESSIONS.register(context.getModEventBus());
    MaggotMenus.MENUS.register(context.getModEventBus());
    MaggotCreativeTabs.TABS.register(context.getModEventBus());
    context.getModEventBus().addListener(this::commonSetup);
  }

  private void commonSetup(FMLCommonSetupEvent event) {
    // enqueueWork defers the lambda so that MaggotNetwork.register and the biome preset run on the
    // main thread after parallel setup, not on a loader worker thread.
    event.enqueueWork(() -> {
      MaggotNetwork.register();
      MaggotBiomes.registerOverworldPreset();
    });
  }
}
