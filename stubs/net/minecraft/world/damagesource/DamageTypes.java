// Stand-in for Minecraft's DamageTypes: keys of the vanilla damage types the mod checks and the stand-in's DamageSources make.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    private static final ResourceKey<Registry<DamageType>> REGISTRY =
            ResourceKey.m_135788_(ResourceLocation.withDefaultNamespace("damage_type"));

    public static final ResourceKey<DamageType> f_268612_ = key("in_wall");
    public static final ResourceKey<DamageType> f_268671_ = key("fall");
    public static final ResourceKey<DamageType> f_268722_ = key("drown");
    public static final ResourceKey<DamageType> f_268724_ = key("out_of_world");

    /**
     * These keys are package-private here, so code outside this package cannot name them, unlike
     * Minecraft's DamageTypes, where every key is public.
     */
    static final ResourceKey<DamageType> MAGIC = key("magic");
    static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    static final ResourceKey<DamageType> ARROW = key("arrow");
    static final ResourceKey<DamageType> THROWN = key("thrown");
    static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(REGISTRY, ResourceLocation.withDefaultNamespace(path));
    }
}
