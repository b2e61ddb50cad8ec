// Stand-in for Minecraft's FeatureSorter: orders each decoration step's features across biomes and fails on an order cycle.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.world.level.levelgen.feature.Feature;

public class FeatureSorter {
    /** Per step, a feature order consistent with every biome's list; throws IllegalStateException if biomes disagree. */
    public static <T> List<List<Feature<?>>> m_220603_(List<T> biomes, Function<T, List<List<Feature<?>>>> featuresOf,
                                                       boolean retryWithoutCycles) {
        // The retryWithoutCycles flag is never read here; in Minecraft, when it is set, a cycle
        // makes the sorter retry with fewer biomes so that the error names the biomes involved.
        int steps = 0;
        for (T biome : biomes) {
            steps = Math.max(steps, featuresOf.apply(biome).size());
        }
        List<List<Feature<?>>> sorted = new ArrayList<>();
        for (int step = 0; step < steps; step++) {
            Map<Feature<?>, Set<Feature<?>>> after = new LinkedHashMap<>();
            for (T biome : biomes) {
                List<List<Feature<?>>> perStep = featuresOf.apply(biome);
                if (step >= perStep.size()) {
                    continue;
                }
                List<Feature<?>> order = perStep.get(step);
                for (int index = 0; index < order.size(); index++) {
                    Set<Feature<?>> successors = after.computeIfAbsent(order.get(index), ignored -> new LinkedHashSet<>());
                    if (index + 1 < order.size()) {
                        successors.add(order.get(index + 1));
                    }
                }
            }
            List<Feature<?>> result = new ArrayList<>();
            Set<Feature<?>> done = new LinkedHashSet<>();
            for (Feature<?> feature : after.keySet()) {
                visit(feature, after, done, new LinkedHashSet<>(), result);
            }
            Collections.reverse(result);
            sorted.add(result);
        }
        return sorted;
    }

    private static void visit(Feature<?> feature, Map<Feature<?>, Set<Feature<?>>> after, Set<Feature<?>> done,
                              Set<Feature<?>> path, List<Feature<?>> result) {
        if (done.contains(feature)) {
            return;
        }
        if (!path.add(feature)) {
            throw new IllegalStateException("Feature order cycle found");
        }
        for (Feature<?> next : after.getOrDefault(feature, Set.of())) {
            visit(next, after, done, path, result);
        }
        path.remove(feature);
        done.add(feature);
        result.add(feature);
    }
}
