// Stand-in for PartPose.
package net.minecraft.client.model.geom;

public class PartPose {
}
