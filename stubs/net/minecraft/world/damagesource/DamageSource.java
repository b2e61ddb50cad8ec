// Stand-in for Minecraft's DamageSource: a damage type (key and tags) with the direct entity and the causing entity.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> typeKey;
    private final DamageType type;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    DamageSource(ResourceKey<DamageType> typeKey, DamageType type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.typeKey = typeKey;
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    @Nullable
    public Entity m_7639_() {
        return this.causingEntity;
    }

    @Nullable
    public Entity m_7640_() {
        return this.directEntity;
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return this.typeKey.equals(key);
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return this.type.is(tag);
    }

    @Override
    public String toString() {
        return "DamageSource (" + this.type + ")";
    }
}
