// Stand-in for Minecraft's StructureStart: the pieces a structure generated in a chunk; valid when it has any.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

public class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(List.of());

    private final List<StructurePiece> pieces;

    public StructureStart(List<StructurePiece> pieces) {
        this.pieces = List.copyOf(pieces);
    }

    public boolean m_73603_() {
        return !this.pieces.isEmpty();
    }

    public List<StructurePiece> m_73602_() {
        return this.pieces;
    }
}
