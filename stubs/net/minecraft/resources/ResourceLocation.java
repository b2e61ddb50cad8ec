// Stand-in for ResourceLocation.
package net.minecraft.resources;

public class ResourceLocation {
}
