// Stand-in for Minecraft's NoneFeatureConfiguration: the empty feature configuration and its codec stand-in (the class).
package net.minecraft.world.level.levelgen.feature.configurations;

public class NoneFeatureConfiguration {
    public static final Class<NoneFeatureConfiguration> f_67815_ = NoneFeatureConfiguration.class;
    public static final NoneFeatureConfiguration f_67816_ = new NoneFeatureConfiguration();
}
