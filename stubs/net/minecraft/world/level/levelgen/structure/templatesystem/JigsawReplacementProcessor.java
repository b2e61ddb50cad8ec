// Stand-in for JigsawReplacementProcessor.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class JigsawReplacementProcessor {
}
