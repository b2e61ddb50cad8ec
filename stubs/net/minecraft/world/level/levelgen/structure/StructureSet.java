// Stand-in for Minecraft's StructureSet: the registry element grouping structures for placement (locate); only its registry key matters here.
package net.minecraft.world.level.levelgen.structure;

public class StructureSet {
}
