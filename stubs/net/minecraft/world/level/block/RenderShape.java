// Stand-in for Minecraft's RenderShape: how chunk meshing draws a block (only the model shape is used).
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
