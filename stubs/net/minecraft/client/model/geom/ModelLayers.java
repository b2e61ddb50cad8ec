// Stand-in for ModelLayers.
package net.minecraft.client.model.geom;

public class ModelLayers {
}
