// Stand-in for Resource.
package net.minecraft.server.packs.resources;

public interface Resource {
}
