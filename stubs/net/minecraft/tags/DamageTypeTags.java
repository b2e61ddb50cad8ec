// Stand-in for Minecraft's DamageTypeTags: the vanilla damage type tag keys the mod checks.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    private static final ResourceKey<Registry<DamageType>> REGISTRY =
            ResourceKey.m_135788_(ResourceLocation.withDefaultNamespace("damage_type"));

    public static final TagKey<DamageType> f_268490_ = create("f_268490_");
    public static final TagKey<DamageType> f_268524_ = create("is_projectile");

    private static TagKey<DamageType> create(String path) {
        return TagKey.m_203882_(REGISTRY, ResourceLocation.withDefaultNamespace(path));
    }
}
