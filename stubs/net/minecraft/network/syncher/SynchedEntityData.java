// Stand-in for Minecraft's SynchedEntityData: a real per-entity value store keyed by accessor ids; no network sync.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID_BY_CLASS = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (LAST_ID_BY_CLASS) {
            int id;
            if (LAST_ID_BY_CLASS.containsKey(owner)) {
                id = LAST_ID_BY_CLASS.get(owner) + 1;
            } else {
                id = 0;
                for (Class<?> parent = owner.getSuperclass(); parent != null; parent = parent.getSuperclass()) {
                    if (LAST_ID_BY_CLASS.containsKey(parent)) {
                        id = LAST_ID_BY_CLASS.get(parent) + 1;
                        break;
                    }
                }
            }
            if (id > 254) {
                throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            }
            LAST_ID_BY_CLASS.put(owner, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T initialValue) {
        int id = accessor.m_135015_();
        if (values.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + " in " + entity.getClass().getSimpleName());
        }
        values.put(id, initialValue);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        int id = accessor.m_135015_();
        if (!values.containsKey(id)) {
            throw new IllegalStateException("Undefined synched data " + id + " in " + entity.getClass().getSimpleName());
        }
        return (T) values.get(id);
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        int id = accessor.m_135015_();
        if (!values.containsKey(id)) {
            throw new IllegalStateException("Undefined synched data " + id + " in " + entity.getClass().getSimpleName());
        }
        // Stores the value without calling the entity's onSyncedDataUpdated or marking it dirty;
        // Minecraft does both when the value changes.
        values.put(id, value);
    }
}
