// Stand-in for SectionPos.
package net.minecraft.core;

public class SectionPos {
}
