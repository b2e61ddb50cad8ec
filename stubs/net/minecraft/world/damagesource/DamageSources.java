// Stand-in for Minecraft's DamageSources: the level's factory of damage sources; each damage type carries its vanilla tags (bypasses_armor, is_projectile).
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class DamageSources {
    private final Map<ResourceKey<DamageType>, DamageType> types = new HashMap<>();

    /**
     * Only these ten types exist here, each with just the tags listed; the game tags more, such as
     * explosions with is_explosion and fall with is_fall, so checks on other tags come out false.
     */
    public DamageSources() {
        this.register(DamageTypes.MAGIC, "magic", Set.of(DamageTypeTags.f_268490_));
        this.register(DamageTypes.INDIRECT_MAGIC, "indirectMagic", Set.of(DamageTypeTags.f_268490_));
        this.register(DamageTypes.MOB_ATTACK, "mob", Set.of());
        this.register(DamageTypes.PLAYER_ATTACK, "player", Set.of());
        this.register(DamageTypes.ARROW, "arrow", Set.of(DamageTypeTags.f_268524_));
        this.register(DamageTypes.THROWN, "thrown", Set.of(DamageTypeTags.f_268524_));
        this.register(DamageTypes.EXPLOSION, "explosion", Set.of());
        this.register(DamageTypes.PLAYER_EXPLOSION, "explosion.player", Set.of());
        this.register(DamageTypes.f_268671_, "fall", Set.of(DamageTypeTags.f_268490_));
        this.register(DamageTypes.f_268612_, "inWall", Set.of(DamageTypeTags.f_268490_));
    }

    private void register(ResourceKey<DamageType> key, String msgId, Set<TagKey<DamageType>> tags) {
        this.types.put(key, new DamageType(msgId, tags));
    }

    private DamageSource source(ResourceKey<DamageType> key, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        // A key not registered above gives a null type here; the game's registry lookup throws
        // instead.
        return new DamageSource(key, this.types.get(key), directEntity, causingEntity);
    }

    public DamageSource m_269425_() {
        return this.source(DamageTypes.MAGIC, null, null);
    }

    public DamageSource m_269104_(Entity directEntity, @Nullable Entity causingEntity) {
        return this.source(DamageTypes.INDIRECT_MAGIC, directEntity, causingEntity);
    }

    public DamageSource m_268989_() {
        return this.source(DamageTypes.f_268671_, null, null);
    }

    public DamageSource m_269318_() {
        return this.source(DamageTypes.f_268612_, null, null);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return this.source(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource m_269075_(Player player) {
        return this.source(DamageTypes.PLAYER_ATTACK, player, player);
    }

    public DamageSource m_269418_(AbstractArrow arrow, @Nullable Entity owner) {
        return this.source(DamageTypes.ARROW, arrow, owner);
    }

    public DamageSource m_269390_(Entity projectile, @Nullable Entity thrower) {
        return this.source(DamageTypes.THROWN, projectile, thrower);
    }

    public DamageSource m_269036_(@Nullable Entity directEntity, @Nullable Entity causingEntity) {
        return this.source(causingEntity != null && directEntity != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION,
                directEntity, causingEntity);
    }
}
