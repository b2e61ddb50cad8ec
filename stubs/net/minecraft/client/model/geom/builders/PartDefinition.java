// Stand-in for PartDefinition.
package net.minecraft.client.model.geom.builders;

public class PartDefinition {
}
