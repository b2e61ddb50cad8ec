// Stand-in for Minecraft's StringTag: an NBT string (type 8).
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    StringTag(String value) {
        this.value = value;
    }

    String value() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 8;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringTag tag && tag.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Always uses double quotes; Minecraft switches to single quotes for text that contains a
        // double quote.
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
