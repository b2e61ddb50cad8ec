// Stand-in for AttributeInstance.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
}
