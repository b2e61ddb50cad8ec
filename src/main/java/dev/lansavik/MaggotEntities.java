/*
 * Declares every custom entity type of the lansavik namespace as a lazily built entry in one Forge
 * DeferredRegister. Each field pairs a registry name with a supplier that builds an EntityType
 * through the builder chain, and the resulting RegistryObject is the handle the rest of the
 * program holds. The six biome monsters share one entity class and go through biomeMonster, which
 * binds a fixed variant into the entity factory. Static fields are initialized in source order, so
 * ENTITY_TYPES has to stay declared above every field that calls register on it.
 */
package dev.lansavik;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MaggotEntities {
    /**
     * The namespace here must match the "lansavik:" prefix written into each builder's final
     * string argument below. Entries are only built once this register has been attached to the
     * mod event bus, so calling get() on any field before that registration phase has no value to
     * return.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "lansavik");

    /**
     * MaggotLarvaEntity::new fits the builder's (type, level) factory shape, as does every
     * constructor reference in this class. The string passed to m_20712_ repeats the namespace and
     * registry name, so renaming the "larva" key means editing both strings together.
     */
    public static final RegistryObject<EntityType<MaggotLarvaEntity>> LARVA = ENTITY_TYPES.register("larva", () ->
            EntityType.Builder.<MaggotLarvaEntity>m_20704_(MaggotLarvaEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.36F, 0.24F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20712_("lansavik:larva"));

    public static final RegistryObject<EntityType<MaggotBroodQueenEntity>> BROOD_QUEEN =
            ENTITY_TYPES.register("brood_queen", () ->
                    EntityType.Builder.<MaggotBroodQueenEntity>m_20704_(MaggotBroodQueenEntity::new, MobCategory.MONSTER)
                            .m_20699_(2.75F, 1.55F)
                            .m_20702_(12)
                            .m_20717_(2)
                            .m_20712_("lansavik:brood_queen"));

    /**
     * The glob and the white spine lance both use MobCategory.MISC and pass 1 to m_20717_, where
     * every mob entry passes 2.
     */
    public static final RegistryObject<EntityType<MaggotIchorGlobEntity>> ICHOR_GLOB =
            ENTITY_TYPES.register("ichor_glob", () ->
                    EntityType.Builder.<MaggotIchorGlobEntity>m_20704_(MaggotIchorGlobEntity::new, MobCategory.MISC)
                            .m_20699_(0.34F, 0.34F)
                            .m_20702_(10)
                            .m_20717_(1)
                            .m_20712_("lansavik:ichor_glob"));

    public static final RegistryObject<EntityType<MaggotWhiteSpineLanceProjectileEntity>> WHITE_SPINE_LANCE_PROJECTILE =
            ENTITY_TYPES.register("white_spine_lance_projectile", () ->
                    EntityType.Builder.<MaggotWhiteSpineLanceProjectileEntity>m_20704_(MaggotWhiteSpineLanceProjectileEntity::new, MobCategory.MISC)
                            .m_20699_(0.30F, 0.30F)
                            .m_20702_(12)
                            .m_20717_(1)
                            .m_20712_("lansavik:white_spine_lance_projectile"));

    /**
     * The companion shares MobCategory.CREATURE with the larva; every other mob here is MONSTER.
     */
    public static final RegistryObject<EntityType<MaggotCompanionEntity>> COMPANION =
            ENTITY_TYPES.register("companion", () ->
                    EntityType.Builder.<MaggotCompanionEntity>m_20704_(MaggotCompanionEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.95F, 0.58F)
                            .m_20702_(12)
                            .m_20717_(2)
                            .m_20712_("lansavik:companion"));

    /**
     * These six share MaggotBiomeMonsterEntity and differ only by Variant and the two size
     * arguments. biomeMonster turns each into a registration named after variant.id.
     */
    public static final RegistryObject<EntityType<MaggotBiomeMonsterEntity>> MIRE_LEECH =
            biomeMonster(MaggotBiomeMonsterEntity.Variant.MIRE_LEECH, 0.95F, 0.46F);
    public static final RegistryObject<EntityType<MaggotBiomeMonsterEntity>> CARRION_STALKER =
            biomeMonster(MaggotBiomeMonsterEntity.Variant.CARRION_STALKER, 1.15F, 1.12F);
    public static final RegistryObject<EntityType<MaggotBiomeMonsterEntity>> BONE_BURROWER =
            biomeMonster(MaggotBiomeMonsterEntity.Variant.BONE_BURROWER, 1.28F, 0.78F);
    public static final RegistryObject<EntityType<MaggotBiomeMonsterEntity>> FROST_ANTLER =
            biomeMonster(MaggotBiomeMonsterEntity.Variant.FROST_ANTLER, 1.22F, 1.48F);
    public static final RegistryObject<EntityType<MaggotBiomeMonsterEntity>> CINDER_MAW =
            biomeMonster(MaggotBiomeMonsterEntity.Variant.CINDER_MAW, 1.32F, 0.78F);
    public static final RegistryObject<EntityType<MaggotBiomeMonsterEntity>> RIFT_MITE =
            biomeMonster(MaggotBiomeMonsterEntity.Variant.RIFT_MITE, 1.02F, 0.72F);

    public static final RegistryObject<EntityType<MaggotCarrionWardenEntity>> CARRION_WARDEN =
            ENTITY_TYPES.register("carrion_warden", () ->
                    EntityType.Builder.<MaggotCarrionWardenEntity>m_20704_(MaggotCarrionWardenEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.55F, 3.75F)
                            .m_20702_(12)
                            .m_20717_(2)
                            .m_20712_("lansavik:carrion_warden"));

    public static final RegistryObject<EntityType<MaggotMireBellkeeperEntity>> MIRE_BELLKEEPER =
            ENTITY_TYPES.register("mire_bellkeeper", () ->
                    EntityType.Builder.<MaggotMireBellkeeperEntity>m_20704_(MaggotMireBellkeeperEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.85F, 4.30F)
                            .m_20702_(14)
                            .m_20717_(2)
                            .m_20712_("lansavik:mire_bellkeeper"));

    public static final RegistryObject<EntityType<MaggotFleshDuneJudgeEntity>> FLESH_DUNE_JUDGE =
            ENTITY_TYPES.register("flesh_dune_judge", () ->
                    EntityType.Builder.<MaggotFleshDuneJudgeEntity>m_20704_(MaggotFleshDuneJudgeEntity::new, MobCategory.MONSTER)
                            .m_20699_(2.05F, 5.20F)
                            .m_20702_(14)
                            .m_20717_(2)
                            .m_20712_("lansavik:flesh_dune_judge"));

    public static final RegistryObject<EntityType<MaggotMarrowFuneralRiderEntity>> MARROW_FUNERAL_RIDER =
            ENTITY_TYPES.register("marrow_funeral_rider", () ->
                    EntityType.Builder.<MaggotMarrowFuneralRiderEntity>m_20704_(MaggotMarrowFuneralRiderEntity::new, MobCategory.MONSTER)
                            .m_20699_(2.60F, 5.25F)
                            .m_20702_(15)
                            .m_20717_(2)
                            .m_20712_("lansavik:marrow_funeral_rider"));

    /**
     * A lambda replaces the constructor reference because MaggotDimensionBossEntity takes a
     * Variant as a third argument. This entry and CINDER_MAW are the only ones that call m_20719_.
     */
    public static final RegistryObject<EntityType<MaggotDimensionBossEntity>> INFERNAL_BROOD_COLOSSUS =
            ENTITY_TYPES.register("infernal_brood_colossus", () ->
                    EntityType.Builder.<MaggotDimensionBossEntity>m_20704_((type, level) ->
                                    new MaggotDimensionBossEntity(type, level, MaggotDimensionBossEntity.Variant.INFERNAL_BROOD_COLOSSUS),
                            MobCategory.MONSTER)
                            .m_20699_(6.50F, 4.10F)
                            .m_20719_()
                            .m_20702_(14)
                            .m_20717_(2)
                            .m_20712_("lansavik:infernal_brood_colossus"));

    /**
     * Same entity class as the colossus, but bound to VOID_MOLT_SOVEREIGN and without the m_20719_
     * call. That makes the two bosses distinct entity types built from one class.
     */
    public static final RegistryObject<EntityType<MaggotDimensionBossEntity>> VOID_MOLT_SOVEREIGN =
            ENTITY_TYPES.register("void_molt_sovereign", () ->
                    EntityType.Builder.<MaggotDimensionBossEntity>m_20704_((type, level) ->
                                    new MaggotDimensionBossEntity(type, level, MaggotDimensionBossEntity.Variant.VOID_MOLT_SOVEREIGN),
                            MobCategory.MONSTER)
                            .m_20699_(6.30F, 4.80F)
                            .m_20702_(14)
                            .m_20717_(2)
                            .m_20712_("lansavik:void_molt_sovereign"));

    public static final RegistryObject<EntityType<MaggotVeilboundGhostEntity>> VEILBOUND_GHOST =
            ENTITY_TYPES.register("veilbound_ghost", () ->
                    EntityType.Builder.<MaggotVeilboundGhostEntity>m_20704_(MaggotVeilboundGhostEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.45F, 3.35F)
                            .m_20702_(14)
                            .m_20717_(2)
                            .m_20712_("lansavik:veilbound_ghost"));

    /**
     * Passes 18 to m_20702_, the largest value in this class; the other entries pass between 10
     * and 15.
     */
    public static final RegistryObject<EntityType<MaggotChrysalisRocEntity>> CHRYSALIS_SKY_ROC =
            ENTITY_TYPES.register("chrysalis_sky_roc", () ->
                    EntityType.Builder.<MaggotChrysalisRocEntity>m_20704_(MaggotChrysalisRocEntity::new, MobCategory.MONSTER)
                            .m_20699_(4.80F, 3.60F)
                            .m_20702_(18)
                            .m_20717_(2)
                            .m_20712_("lansavik:chrysalis_sky_roc"));

    /**
     * The private constructor keeps the class from being instantiated; all of its state is static.
     */
    private MaggotEntities() {
    }

    /**
     * Registers one biome monster under variant.id, so the registry key and the "lansavik:" + id
     * string always agree. Width and height go unchanged into m_20699_; for example, RIFT_MITE
     * passes 1.02F and 0.72F.
     */
    private static RegistryObject<EntityType<MaggotBiomeMonsterEntity>> biomeMonster(
            MaggotBiomeMonsterEntity.Variant variant,
            float width,
            float height
    ) {
        // The supplier runs later, during registration, not when this method returns; only the
        // RegistryObject handle is created now.
        return ENTITY_TYPES.register(variant.id, () -> {
            // The lambda captures variant, so every entity this type creates is constructed with
            // that same variant rather than one chosen per spawn.
            EntityType.Builder<MaggotBiomeMonsterEntity> builder = EntityType.Builder.<MaggotBiomeMonsterEntity>m_20704_(
                    (type, level) -> new MaggotBiomeMonsterEntity(type, level, variant),
                    MobCategory.MONSTER
            );
            // Only CINDER_MAW gets the extra m_20719_ call. Its result is not kept, and the chain
            // below continues from the same builder variable.
            if (variant == MaggotBiomeMonsterEntity.Variant.CINDER_MAW) {
                builder.m_20719_();
            }
            // The same chain as the hand-written entries, with 10 and 2 fixed for all six biome
            // monsters.
            return builder.m_20699_(width, height)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20712_("lansavik:" + variant.id);
        });
    }
}
