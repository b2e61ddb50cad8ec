// Stand-in for Minecraft's LongArrayTag: an NBT long array (type 12).
package net.minecraft.nbt;

import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] values;

    /**
     * Package-private here; Minecraft's constructor is public, so other packages cannot build one.
     */
    LongArrayTag(long[] values) {
        this.values = values;
    }

    long[] values() {
        return values;
    }

    @Override
    public byte m_7060_() {
        return 12;
    }

    @Override
    public Tag m_6426_() {
        return new LongArrayTag(values.clone());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LongArrayTag tag && Arrays.equals(tag.values, values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return "[L;" + String.join(",", Arrays.stream(values).mapToObj(value -> value + "L").toList()) + "]";
    }
}
