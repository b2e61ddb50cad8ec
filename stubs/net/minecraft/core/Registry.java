// Stand-in for Minecraft's Registry: a name <-> object map for one registry key.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byLocation = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <T> T register(Registry<? super T> registry, ResourceLocation location, T value) {
        registry.add(location, value);
        return value;
    }

    private void add(ResourceLocation location, T value) {
        if (byLocation.containsKey(location)) {
            throw new IllegalStateException("Duplicate registration of " + location + " in " + key.m_135782_());
        }
        byLocation.put(location, value);
        byValue.put(value, location);
    }

    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    public T m_7745_(ResourceLocation location) {
        return byLocation.get(location);
    }

    public T m_6246_(ResourceKey<T> entryKey) {
        return byLocation.get(entryKey.m_135782_());
    }

    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    public boolean m_7804_(ResourceLocation location) {
        return byLocation.containsKey(location);
    }

    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> entryKey) {
        T value = m_6246_(entryKey);
        // This builds a new Holder.Reference on every call, whereas Minecraft's registry returns
        // the one reference it stores for the entry, so holders here are not identical across
        // calls.
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(entryKey, value));
    }

    @Override
    public Iterator<T> iterator() {
        return byLocation.values().iterator();
    }
}
