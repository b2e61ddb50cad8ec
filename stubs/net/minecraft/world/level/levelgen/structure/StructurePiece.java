// Stand-in for Minecraft's StructurePiece: one generated part of a structure (none are generated here).
package net.minecraft.world.level.levelgen.structure;

public abstract class StructurePiece {
}
