// Stand-in for CubeListBuilder.
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
}
