// Stand-in for Minecraft's Tag: a node of the NBT tree with its type id (1 byte ... 12 long array).
package net.minecraft.nbt;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();
}
