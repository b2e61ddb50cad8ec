// Stand-in for Minecraft's ModelLayers: the vanilla layer keys the mod names (no vanilla definitions are registered).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation f_171187_ = vanilla("horse_armor");
    public static final ModelLayerLocation f_171216_ = vanilla("wither_skeleton");

    private ModelLayers() {
    }

    private static ModelLayerLocation vanilla(String model) {
        return new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", model), "main");
    }
}
