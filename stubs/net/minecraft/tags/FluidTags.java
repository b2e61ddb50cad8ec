// Stand-in for Minecraft's FluidTags: the vanilla fluid tag keys the mod checks.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    private static final ResourceKey<Registry<Fluid>> REGISTRY =
            ResourceKey.m_135788_(ResourceLocation.withDefaultNamespace("fluid"));

    public static final TagKey<Fluid> f_13132_ = create("water");

    private static TagKey<Fluid> create(String path) {
        return TagKey.m_203882_(REGISTRY, ResourceLocation.withDefaultNamespace(path));
    }
}
