// Stand-in for Minecraft's DimensionDataStorage: SavedData kept by name, loaded from the in-memory saved tags or created, and saved back to tags when dirty (no files).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> savedTags = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        SavedData data = this.cache.get(name);
        if (data == null) {
            CompoundTag saved = this.savedTags.get(name);
            data = saved != null ? load.apply(saved.m_128469_("data")) : factory.get();
            this.cache.put(name, data);
        }
        return (T) data;
    }

    /** Saves every dirty entry to its tag ({"data": ...}) and clears the dirty flag. */
    public void m_78151_() {
        for (Map.Entry<String, SavedData> entry : this.cache.entrySet()) {
            if (entry.getValue().m_77764_()) {
                CompoundTag file = new CompoundTag();
                file.m_128365_("data", entry.getValue().m_7176_(new CompoundTag()));
                this.savedTags.put(entry.getKey(), file);
                entry.getValue().m_77760_(false);
            }
        }
    }
}
