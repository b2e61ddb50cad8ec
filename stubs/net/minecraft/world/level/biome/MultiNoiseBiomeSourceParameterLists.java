// Stand-in for Minecraft's MultiNoiseBiomeSourceParameterLists: the registry keys of the built-in parameter lists.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MultiNoiseBiomeSourceParameterLists {
    public static final ResourceKey<MultiNoiseBiomeSourceParameterList> f_273878_ =
            ResourceKey.m_135785_(Registries.f_273919_, ResourceLocation.withDefaultNamespace("overworld"));
}
