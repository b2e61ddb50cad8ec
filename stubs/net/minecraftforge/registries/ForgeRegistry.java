// Stand-in for Forge's ForgeRegistry: a view over one vanilla-style Registry (name <-> object), filled at registration.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> BY_NAME = new ConcurrentHashMap<>();

    private final Registry<V> registry;

    ForgeRegistry(Registry<V> registry) {
        this.registry = registry;
        BY_NAME.put(registry.m_123023_().m_135782_(), this);
    }

    ForgeRegistry(ResourceKey<? extends Registry<V>> key) {
        this(new Registry<>(key));
    }

    @SuppressWarnings("unchecked")
    static <V> ForgeRegistry<V> forKey(ResourceKey<? extends Registry<V>> key) {
        ForgeRegistries.init();
        ForgeRegistry<?> existing = BY_NAME.get(key.m_135782_());
        return existing != null ? (ForgeRegistry<V>) existing : new ForgeRegistry<>(key);
    }

    static Iterable<ForgeRegistry<?>> all() {
        return BY_NAME.values();
    }

    public ResourceKey<? extends Registry<V>> getRegistryKey() {
        return registry.m_123023_();
    }

    public ResourceLocation getKey(V value) {
        return registry.m_7981_(value);
    }

    public V getValue(ResourceLocation name) {
        return registry.m_7745_(name);
    }

    /** Every registered value (the host walks them, e.g. one VillagerTradesEvent per profession). */
    public Iterable<V> getValues() {
        return registry;
    }

    /**
     * No lock check here. Forge's registry throws on registration once it has been locked after
     * the register events.
     */
    void register(ResourceLocation name, V value) {
        Registry.register(registry, name, value);
    }
}
