// Stand-in for Minecraft's MultiNoiseBiomeSourceParameterList: a named preset's climate-to-biome table resolved to biome holders.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MultiNoiseBiomeSourceParameterList {
    private final Climate.ParameterList<Holder<Biome>> parameters;

    public MultiNoiseBiomeSourceParameterList(Preset preset, Function<ResourceKey<Biome>, Holder<Biome>> biomes) {
        this.parameters = preset.f_273865_().m_274430_(biomes);
    }

    public Climate.ParameterList<Holder<Biome>> m_274385_() {
        return this.parameters;
    }

    public record Preset(ResourceLocation id, SourceProvider f_273865_) {
        /** The presets by id; mutable, and the first static Map field here (mods add presets by reflection). */
        static final Map<ResourceLocation, Preset> BY_NAME = new HashMap<>();
        public static final Preset f_273915_ = new Preset(ResourceLocation.withDefaultNamespace("overworld"), Preset::overworld);

        static {
            // Only the overworld preset is registered here; Minecraft also registers a nether
            // preset.
            BY_NAME.put(f_273915_.id(), f_273915_);
        }

        /** A small overworld table: one climate point per vanilla surface biome. */
        private static <T> Climate.ParameterList<T> overworld(Function<ResourceKey<Biome>, T> resolver) {
            // Minecraft builds this preset from its full overworld biome builder with far more
            // climate points; this stub lists nine.
            List<Pair<Climate.ParameterPoint, T>> entries = new ArrayList<>();
            entries.add(Pair.of(new Climate.ParameterPoint(0.0F, 0.0F, 0.3F, 0.5F, 0.0F, 0.0F), resolver.apply(vanilla("plains"))));
            entries.add(Pair.of(new Climate.ParameterPoint(0.2F, 0.3F, 0.3F, 0.3F, 0.0F, 0.0F), resolver.apply(vanilla("forest"))));
            entries.add(Pair.of(new Climate.ParameterPoint(0.4F, 0.6F, 0.1F, 0.7F, 0.0F, 0.0F), resolver.apply(Biomes.f_48207_)));
            entries.add(Pair.of(new Climate.ParameterPoint(0.2F, 0.8F, 0.4F, 0.2F, 0.0F, 0.0F), resolver.apply(Biomes.f_48151_)));
            entries.add(Pair.of(new Climate.ParameterPoint(0.9F, -0.6F, 0.4F, 0.1F, 0.0F, 0.3F), resolver.apply(vanilla("desert"))));
            entries.add(Pair.of(new Climate.ParameterPoint(0.9F, -0.9F, 0.5F, -0.3F, 0.0F, 0.0F), resolver.apply(Biomes.f_48159_)));
            entries.add(Pair.of(new Climate.ParameterPoint(-0.8F, -0.2F, 0.3F, 0.4F, 0.0F, 0.0F), resolver.apply(Biomes.f_48152_)));
            entries.add(Pair.of(new Climate.ParameterPoint(-0.3F, 0.2F, 0.4F, 0.2F, 0.0F, 0.0F), resolver.apply(vanilla("taiga"))));
            entries.add(Pair.of(new Climate.ParameterPoint(0.0F, 0.0F, -0.5F, 0.0F, 0.0F, 0.0F), resolver.apply(vanilla("ocean"))));
            return new Climate.ParameterList<>(entries);
        }

        private static ResourceKey<Biome> vanilla(String name) {
            return ResourceKey.m_135785_(Registries.f_256952_, ResourceLocation.withDefaultNamespace(name));
        }

        public interface SourceProvider {
            <T> Climate.ParameterList<T> m_274430_(Function<ResourceKey<Biome>, T> resolver);
        }
    }
}
