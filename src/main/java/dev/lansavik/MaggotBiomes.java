/*
 * Registers a custom overworld multi-noise preset that reuses a built-in preset's climate points
 * but swaps four biomes for this mod's biomes, and adds those biomes to Forge's extra overworld
 * biome list. registerOverworldPreset must run first: it stores the built-in parameter list in a
 * static field that the preset's builder reads each time the preset is resolved. The builder
 * throws if that field is still unset.
 */
package dev.lansavik;

import com.mojang.datafixers.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraftforge.common.BiomeManager;

public final class MaggotBiomes {
    public static final ResourceKey<Biome> ROTTING_MARSH = biomeKey("rotting_marsh");
    public static final ResourceKey<Biome> CARRION_GROVE = biomeKey("carrion_grove");
    public static final ResourceKey<Biome> FLESH_DUNES = biomeKey("flesh_dunes");
    public static final ResourceKey<Biome> MARROW_TUNDRA = biomeKey("marrow_tundra");

    /**
     * The key under which the preset is put into the preset class's static map.
     */
    private static final ResourceLocation OVERWORLD_PRESET_ID = ResourceLocation.fromNamespaceAndPath("lansavik", "overworld");
    private static Climate.ParameterList<ResourceKey<Biome>> vanillaOverworldParameters;

    private MaggotBiomes() {}

    public static void registerOverworldPreset() {
        Map<ResourceLocation, MultiNoiseBiomeSourceParameterList.Preset> presets = presetMap();
        // Makes registration idempotent: a second call leaves the map, the stored parameters and
        // the Forge biome list unchanged.
        if (presets.containsKey(OVERWORLD_PRESET_ID)) return;

        // Resolving with the identity function keeps entries as biome keys, so
        // buildOverworldParameters can remap them later for any resolver.
        vanillaOverworldParameters = MultiNoiseBiomeSourceParameterList.Preset.f_273915_
                .f_273865_()
                .m_274430_(key -> key);

        MultiNoiseBiomeSourceParameterList.Preset preset = new MultiNoiseBiomeSourceParameterList.Preset(OVERWORLD_PRESET_ID, MaggotBiomes::buildOverworldParameters);
        presets.put(OVERWORLD_PRESET_ID, preset);

        BiomeManager.addAdditionalOverworldBiomes(ROTTING_MARSH);
        BiomeManager.addAdditionalOverworldBiomes(CARRION_GROVE);
        BiomeManager.addAdditionalOverworldBiomes(FLESH_DUNES);
        BiomeManager.addAdditionalOverworldBiomes(MARROW_TUNDRA);
    }

    public static List<ResourceKey<Biome>> all() {
        return List.of(ROTTING_MARSH, CARRION_GROVE, FLESH_DUNES, MARROW_TUNDRA);
    }

    /**
     * Copies every climate point in order and swaps only its biome, so each mod biome takes
     * exactly the climate regions of the biome it replaces. The resolver then turns each key into
     * whatever type the caller asks for.
     */
    private static <T> Climate.ParameterList<T> buildOverworldParameters(Function<ResourceKey<Biome>, T> resolver) {
        if (vanillaOverworldParameters == null) throw new IllegalStateException("Maggot overworld preset was used before registration");
        List<Pair<Climate.ParameterPoint, T>> parameters = new ArrayList<>();
        for (Pair<Climate.ParameterPoint, ResourceKey<Biome>> entry : vanillaOverworldParameters.m_186850_()) {
            ResourceKey<Biome> original = entry.getSecond();
            ResourceKey<Biome> replacement = replacementFor(original);
            parameters.add(Pair.of(entry.getFirst(), resolver.apply(replacement)));
        }
        return new Climate.ParameterList<>(parameters);
    }

    private static ResourceKey<Biome> replacementFor(ResourceKey<Biome> original) {
        // Compares keys by reference; any key other than these four passes through unchanged.
        if (original == Biomes.f_48207_) return ROTTING_MARSH;
        if (original == Biomes.f_48151_) return CARRION_GROVE;
        if (original == Biomes.f_48159_) return FLESH_DUNES;
        if (original == Biomes.f_48152_) return MARROW_TUNDRA;
        return original;
    }

    private static ResourceKey<Biome> biomeKey(String path) {
        return ResourceKey.m_135785_(Registries.f_256952_, ResourceLocation.fromNamespaceAndPath("lansavik", path));
    }

    /** Finds the static preset map of the preset class by reflection. */
    @SuppressWarnings("unchecked")
    private static Map<ResourceLocation, MultiNoiseBiomeSourceParameterList.Preset> presetMap() {
        for (Field field : MultiNoiseBiomeSourceParameterList.Preset.class.getDeclaredFields()) {
            // Takes the first static field whose type is a Map; getDeclaredFields does not promise
            // any field order.
            if (!Modifier.isStatic(field.getModifiers()) || !Map.class.isAssignableFrom(field.getType())) continue;
            try {
                field.setAccessible(true);
                return (Map<ResourceLocation, MultiNoiseBiomeSourceParameterList.Preset>) field.get(null);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Unable to access the biome preset registry", exception);
            }
        }
        throw new IllegalStateException("Biome preset registry was not found");
    }
}
