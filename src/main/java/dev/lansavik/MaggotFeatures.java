/*
 * Registers six world-generation features in the lansavik namespace. Four are biome scenes built
 * through the scene helper from MaggotBiomeSceneFeature variants. Two are dimension scenes built
 * directly from MaggotDimensionSceneFeature variants. Each supplier runs only when the deferred
 * register fires, so FEATURES has to be attached to the mod event bus before these objects
 * resolve.
 */
package dev.lansavik;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MaggotFeatures {
    public static final DeferredRegister<Feature<?>> FEATURES =
        DeferredRegister.create(ForgeRegistries.FEATURES, "lansavik");

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> ROTTING_MARSH_SCENE = scene("rotting_marsh_scene",
        MaggotBiomeSceneFeature.Variant.ROTTING_MARSH);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> CARRION_GROVE_SCENE = scene("carrion_grove_scene",
        MaggotBiomeSceneFeature.Variant.CARRION_GROVE);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> FLESH_DUNES_SCENE = scene("flesh_dunes_scene",
        MaggotBiomeSceneFeature.Variant.FLESH_DUNES);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> MARROW_TUNDRA_SCENE = scene("marrow_tundra_scene",
        MaggotBiomeSceneFeature.Variant.MARROW_TUNDRA);

    /**
     * Dimension scenes use a different feature class, so they are registered directly instead of
     * through scene().
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> INFERNAL_BROODLAND_SCENE =
        FEATURES.register("infernal_broodland_scene", () -> new MaggotDimensionSceneFeature(
            MaggotDimensionSceneFeature.Variant.INFERNAL_BROODLAND));

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> VOID_MOLT_FIELDS_SCENE =
        FEATURES.register("void_molt_fields_scene", () -> new MaggotDimensionSceneFeature(
            MaggotDimensionSceneFeature.Variant.VOID_MOLT_FIELDS));

    /**
     * Only holds static registrations and is never instantiated.
     */
    private MaggotFeatures() {
    }

    /**
     * The supplier captures the variant, so each registration creates its feature with the right
     * variant only when registration runs.
     */
    private static RegistryObject<Feature<NoneFeatureConfiguration>> scene(
        String name,
        MaggotBiomeSceneFeature.Variant variant
    ) {
        return FEATURES.register(name, () -> new MaggotBiomeSceneFeature(variant));
    }
}
