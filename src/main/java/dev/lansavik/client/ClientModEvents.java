/*
 * Client-only registration hooks on the mod event bus, run while the game loads. Client setup
 * binds menu types to their screens and assigns block render layers. Further handlers register key
 * mappings, entity renderers and model layer definitions. Renderers bake their models from layer
 * locations registered in onRegisterLayers. Every renderer constructor that bakes a layer
 * therefore depends on that location being registered in that method.
 */
package dev.lansavik.client;

import dev.lansavik.MaggotBackpackScreen;
import dev.lansavik.MaggotBlocks;
import dev.lansavik.MaggotEntities;
import dev.lansavik.MaggotEvolutionAltarScreen;
import dev.lansavik.MaggotMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "lansavik", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Client setup can run off the main thread, so the registrations go through enqueueWork,
        // which runs them on the main thread later.
        event.enqueueWork(() -> {
            MaggotRenderer.warmUp();
            // Each menu type gets a factory that builds its screen from the menu, the player
            // inventory and the title. Without this binding, opening that menu on the client has
            // no screen to show.
            MenuScreens.m_96206_(MaggotMenus.BACKPACK.get(), (menu, inventory, title) -> new MaggotBackpackScreen(menu, inventory, title));
            MenuScreens.m_96206_(MaggotMenus.EVOLUTION_ALTAR.get(), (menu, inventory, title) -> new MaggotEvolutionAltarScreen(menu, inventory, title));
            // Three render types are used: one for the three leaf blocks, a second for the plants,
            // doors and trapdoors, and a third for the acid and the veil. A block missing from
            // these lists keeps the default solid layer.
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.ROTWOOD_LEAVES.get(), RenderType.m_110457_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.CARRION_CANOPY.get(), RenderType.m_110457_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.FROSTED_LEAVES.get(), RenderType.m_110457_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.BOG_TENDRILS.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.BLOODCAP.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.SINEW_CACTUS.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.BROOD_RESIN_BUSH.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.FROST_BLOOM.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.ROTWOOD_DOOR.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.ROTWOOD_TRAPDOOR.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.CARRION_DOOR.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.CARRION_TRAPDOOR.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.MARROW_DOOR.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.MARROW_TRAPDOOR.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.SULFURIC_ACID.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(MaggotBlocks.LIMINAL_VEIL.get(), RenderType.m_110466_());
        });
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // Only registered mappings appear in the controls screen and receive key state, so a new
        // key has to be added to this list.
        event.register(MaggotClientKeys.OPEN_BACKPACK);
        event.register(MaggotClientKeys.IMPLANT_BROOD);
        event.register(MaggotClientKeys.SPEED_BOOST);
        event.register(MaggotClientKeys.HEADBUTT);
        event.register(MaggotClientKeys.TAIL_SWEEP);
        event.register(MaggotClientKeys.MOLT);
        event.register(MaggotClientKeys.TOGGLE_HUMAN_FORM);
        event.register(MaggotClientKeys.TOGGLE_SKILL_HUD);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entity type needs a renderer factory, or the client cannot draw it.
        EntityRenderers.m_174036_(MaggotEntities.LARVA.get(), MaggotLarvaRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.BROOD_QUEEN.get(), MaggotBroodQueenRenderer::new);
        // The glob has no dedicated renderer and reuses the vanilla thrown-item renderer with its
        // item scaled to 0.72 and the full-bright flag set.
        EntityRenderers.m_174036_(MaggotEntities.ICHOR_GLOB.get(), context -> new ThrownItemRenderer<>(context, 0.72F, true));
        EntityRenderers.m_174036_(MaggotEntities.WHITE_SPINE_LANCE_PROJECTILE.get(), MaggotWhiteSpineLanceProjectileRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.COMPANION.get(), MaggotCompanionRenderer::new);
        // Six monster types share one renderer class, which picks their scale and texture from the
        // entity's variant.
        EntityRenderers.m_174036_(MaggotEntities.MIRE_LEECH.get(), MaggotBiomeMonsterRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.CARRION_STALKER.get(), MaggotBiomeMonsterRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.BONE_BURROWER.get(), MaggotBiomeMonsterRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.FROST_ANTLER.get(), MaggotBiomeMonsterRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.CINDER_MAW.get(), MaggotBiomeMonsterRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.RIFT_MITE.get(), MaggotBiomeMonsterRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.CARRION_WARDEN.get(), MaggotCarrionWardenRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.MIRE_BELLKEEPER.get(), MaggotMireBellkeeperRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.FLESH_DUNE_JUDGE.get(), MaggotFleshDuneJudgeRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.MARROW_FUNERAL_RIDER.get(), MaggotMarrowFuneralRiderRenderer::new);
        // The two dimension bosses likewise share a single renderer.
        EntityRenderers.m_174036_(MaggotEntities.INFERNAL_BROOD_COLOSSUS.get(), MaggotDimensionBossRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.VOID_MOLT_SOVEREIGN.get(), MaggotDimensionBossRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.VEILBOUND_GHOST.get(), MaggotVeilboundGhostRenderer::new);
        EntityRenderers.m_174036_(MaggotEntities.CHRYSALIS_SKY_ROC.get(), MaggotChrysalisRocRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each model's body layer must be registered here under its LAYER_LOCATION before
        // renderers are built, because the renderer constructors bake their models from these
        // locations.
        event.registerLayerDefinition(MaggotVeilboundGhostModel.LAYER_LOCATION, MaggotVeilboundGhostModel::createBodyLayer);
        event.registerLayerDefinition(MaggotChrysalisRocModel.LAYER_LOCATION, MaggotChrysalisRocModel::createBodyLayer);
        event.registerLayerDefinition(MaggotLarvaModel.LAYER_LOCATION, MaggotLarvaModel::createBodyLayer);
        event.registerLayerDefinition(MaggotBroodQueenModel.LAYER_LOCATION, MaggotBroodQueenModel::createBodyLayer);
        event.registerLayerDefinition(MaggotCompanionModel.LAYER_LOCATION, MaggotCompanionModel::createBodyLayer);
        event.registerLayerDefinition(MaggotBiomeMonsterModel.LAYER_LOCATION, MaggotBiomeMonsterModel::createBodyLayer);
        event.registerLayerDefinition(MaggotCarrionWardenModel.LAYER_LOCATION, MaggotCarrionWardenModel::createBodyLayer);
        event.registerLayerDefinition(MaggotMireBellkeeperModel.LAYER_LOCATION, MaggotMireBellkeeperModel::createBodyLayer);
        event.registerLayerDefinition(MaggotFleshDuneJudgeModel.LAYER_LOCATION, MaggotFleshDuneJudgeModel::createBodyLayer);
        event.registerLayerDefinition(MaggotMarrowFuneralRiderModel.LAYER_LOCATION, MaggotMarrowFuneralRiderModel::createBodyLayer);
        event.registerLayerDefinition(MaggotDimensionBossModel.LAYER_LOCATION, MaggotDimensionBossModel::createBodyLayer);
        event.registerLayerDefinition(MaggotCrowncapArmorModel.LAYER_LOCATION, MaggotCrowncapArmorModel::createBodyLayer);
    }
}
