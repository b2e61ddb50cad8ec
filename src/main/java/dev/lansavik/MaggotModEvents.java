/*
 * Handles three mod-bus events, which the subscriber annotation picks up without any manual
 * listener. Common setup adds composting chances for nine of the mod's plant blocks. Attribute
 * creation binds a built attribute set to each of seventeen custom entity types. Spawn-placement
 * registration gives six biome monsters a shared ground rule and the warden its own rule. Every
 * handler reads registry objects through get(), so it relies on the registries attached in the
 * LansaVik constructor already being filled when these events fire.
 */
package dev.lansavik;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod.EventBusSubscriber(modid = LansaVik.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MaggotModEvents {
  /**
   * The class only holds static event handlers, so the private constructor keeps it from being
   * instantiated.
   */
  private MaggotModEvents() {
  }

  @SubscribeEvent
  public static void onCommonSetup(FMLCommonSetupEvent event) {
    // The composter chance map is shared static state, so the puts are queued to run on the main
    // thread after parallel setup. Each value is a float keyed by m_5456_ of a block: 0.3 for the
    // three leaf-like blocks, 0.5 for three plants and 0.65 for the other three.
    event.enqueueWork(() -> {
      ComposterBlock.f_51914_.put(MaggotBlocks.ROTWOOD_LEAVES.get().m_5456_(), 0.3F);
      ComposterBlock.f_51914_.put(MaggotBlocks.CARRION_CANOPY.get().m_5456_(), 0.3F);
      ComposterBlock.f_51914_.put(MaggotBlocks.FROSTED_LEAVES.get().m_5456_(), 0.3F);
      ComposterBlock.f_51914_.put(MaggotBlocks.BOG_TENDRILS.get().m_5456_(), 0.5F);
      ComposterBlock.f_51914_.put(MaggotBlocks.CARRION_MOSS.get().m_5456_(), 0.65F);
      ComposterBlock.f_51914_.put(MaggotBlocks.BLOODCAP.get().m_5456_(), 0.65F);
      ComposterBlock.f_51914_.put(MaggotBlocks.SINEW_CACTUS.get().m_5456_(), 0.5F);
      ComposterBlock.f_51914_.put(MaggotBlocks.BROOD_RESIN_BUSH.get().m_5456_(), 0.5F);
      ComposterBlock.f_51914_.put(MaggotBlocks.FROST_BLOOM.get().m_5456_(), 0.65F);
    });
  }

  @SubscribeEvent
  public static void onCreateEntityAttributes(EntityAttributeCreationEvent event) {
    // Each type gets the built result of its class's createAttributes builder. The six biome
    // monsters share MaggotBiomeMonsterEntity and the two dimension bosses share
    // MaggotDimensionBossEntity, so each of those picks its stats through a Variant argument.
    event.put(MaggotEntities.LARVA.get(), MaggotLarvaEntity.createAttributes().m_22265_());
    event.put(MaggotEntities.BROOD_QUEEN.get(), MaggotBroodQueenEntity.createAttributes().m_22265_());
    event.put(MaggotEntities.COMPANION.get(), MaggotCompanionEntity.createAttributes().m_22265_());
    event.put(MaggotEntities.MIRE_LEECH.get(), MaggotBiomeMonsterEntity.createAttributes(MaggotBiomeMonsterEntity.Variant.MIRE_LEECH).m_22265_());
    event.put(MaggotEntities.CARRION_STALKER.get(), MaggotBiomeMonsterEntity.createAttributes(MaggotBiomeMonsterEntity.Variant.CARRION_STALKER).m_22265_());
    event.put(MaggotEntities.BONE_BURROWER.get(), MaggotBiomeMonsterEntity.createAttributes(MaggotBiomeMonsterEntity.Variant.BONE_BURROWER).m_22265_());
    event.put(MaggotEntities.FROST_ANTLER.get(), MaggotBiomeMonsterEntity.createAttributes(MaggotBiomeMonsterEntity.Variant.FROST_ANTLER).m_22265_());
    event.put(MaggotEntities.CINDER_MAW.get(), MaggotBiomeMonsterEntity.createAttributes(MaggotBiomeMonsterEntity.Variant.CINDER_MAW).m_22265_());
    event.put(MaggotEntities.RIFT_MITE.get(), MaggotBiomeMonsterEntity.createAttributes(MaggotBiomeMonsterEntity.Variant.RIFT_MITE).m_22265_());
    event.put(MaggotEntities.CARRION_WARDEN.get(), MaggotCarrionWardenEntity.createAttributes().m_22265_());
    event.put(MaggotEntities.MIRE_BELLKEEPER.get(), MaggotMireBellkeeperEntity.createAttributes().m_22265_());
    event.put(MaggotEntities.FLESH_DUNE_JUDGE.get(), MaggotFleshDuneJudgeEntity.createAttributes().m_22265_());
    event.put(MaggotEntities.MARROW_FUNERAL_RIDER.get(), MaggotMarrowFuneralRiderEntity.createAttributes().m_22265_());
    event.put(MaggotEntities.INFERNAL_BROOD_COLOSSUS.get(), MaggotDimensionBossEntity.createAttributes(MaggotDimensionBossEntity.Variant.INFERNAL_BROOD_COLOSSUS).m_22265_());
    event.put(MaggotEntities.VOID_MOLT_SOVEREIGN.get(), MaggotDimensionBossEntity.createAttributes(MaggotDimensionBossEntity.Variant.VOID_MOLT_SOVEREIGN).m_22265_());
    event.put(MaggotEntities.VEILBOUND_GHOST.get(), MaggotVeilboundGhostEntity.createAttributes().m_22265_());
    event.put(MaggotEntities.CHRYSALIS_SKY_ROC.get(), MaggotChrysalisRocEntity.createAttributes().m_22265_());
  }

  @SubscribeEvent
  public static void onRegisterSpawnPlacements(SpawnPlacementRegisterEvent event) {
    // REPLACE makes each registration here overwrite any placement already registered for the same
    // entity type rather than combine with it.
    registerMonsterPlacement(event, MaggotEntities.MIRE_LEECH.get());
    registerMonsterPlacement(event, MaggotEntities.CARRION_STALKER.get());
    registerMonsterPlacement(event, MaggotEntities.BONE_BURROWER.get());
    registerMonsterPlacement(event, MaggotEntities.FROST_ANTLER.get());
    registerMonsterPlacement(event, MaggotEntities.CINDER_MAW.get());
    registerMonsterPlacement(event, MaggotEntities.RIFT_MITE.get());
    // The warden keeps the same ground placement and heightmap as the biome monsters but is
    // checked by its own checkSpawnRules predicate instead of the shared Monster one.
    event.register(MaggotEntities.CARRION_WARDEN.get(),
        SpawnPlacements.Type.ON_GROUND,
        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
        MaggotCarrionWardenEntity::checkSpawnRules,
        SpawnPlacementRegisterEvent.Operation.REPLACE);
  }

  /**
   * Shared rule for the six biome monsters: ground placement, height taken from
   * MOTION_BLOCKING_NO_LEAVES, and the Monster::m_219013_ predicate, replacing any earlier rule
   * for the type.
   */
  private static void registerMonsterPlacement(SpawnPlacementRegisterEvent event, EntityType<MaggotBiomeMonsterEntity> type) {
    event.register(type,
        SpawnPlacements.Type.ON_GROUND,
        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
        Monster::m_219013_,
        SpawnPlacementRegisterEvent.Operation.REPLACE);
  }
}
