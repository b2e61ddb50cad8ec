// Stand-in for Minecraft's StructureTemplate: a template's size; templates are engine scenes that are not written, so every template is empty and places nothing.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Rotation;

public class StructureTemplate {
    /**
     * Always zero; in the game the size comes from the loaded template.
     */
    private final Vec3i size = new Vec3i(0, 0, 0);

    public Vec3i m_163801_() {
        return this.size;
    }

    /** The size after rotation: a quarter turn swaps x and z. */
    public Vec3i m_163808_(Rotation rotation) {
        return switch (rotation) {
            case CLOCKWISE_90, COUNTERCLOCKWISE_90 -> new Vec3i(this.size.m_123343_(), this.size.m_123342_(), this.size.m_123341_());
            default -> this.size;
        };
    }

    /** An empty template places no blocks and reports false, as the game does for an empty palette. */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos offset, BlockPos pivot, StructurePlaceSettings settings,
                             RandomSource random, int flags) {
        return false;
    }
}
