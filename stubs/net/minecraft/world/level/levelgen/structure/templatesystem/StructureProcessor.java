// Stand-in for Minecraft's StructureProcessor: a per-block filter applied while a template is placed (templates are not placed here).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public abstract class StructureProcessor {
}
