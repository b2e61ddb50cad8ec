// Stand-in for Minecraft's JigsawReplacementProcessor: the processor that turns jigsaw blocks into their final state.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class JigsawReplacementProcessor extends StructureProcessor {
    public static final JigsawReplacementProcessor f_74122_ = new JigsawReplacementProcessor();
}
