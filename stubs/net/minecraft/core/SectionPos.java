// Stand-in for Minecraft's SectionPos: block to 16-block section coordinate conversion.
package net.minecraft.core;

public class SectionPos {
    public static int m_123171_(int blockCoordinate) {
        return blockCoordinate >> 4;
    }
}
