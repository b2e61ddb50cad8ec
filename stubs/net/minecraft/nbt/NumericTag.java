// Stand-in for Minecraft's numeric NBT tags (byte, short, int, long, float, double): a type id plus its number.
package net.minecraft.nbt;

/**
 * One class holds all six numeric types through typeId; Minecraft has a separate tag class for
 * each type.
 */
public final class NumericTag implements Tag {
    static final byte BYTE = 1;
    static final byte SHORT = 2;
    static final byte INT = 3;
    static final byte LONG = 4;
    static final byte FLOAT = 5;
    static final byte DOUBLE = 6;

    private final byte typeId;
    private final Number value;

    NumericTag(byte typeId, Number value) {
        this.typeId = typeId;
        this.value = value;
    }

    Number number() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return typeId;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NumericTag tag && tag.typeId == typeId && tag.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + typeId;
    }

    @Override
    public String toString() {
        return switch (typeId) {
            case BYTE -> value + "b";
            case SHORT -> value + "s";
            case LONG -> value + "L";
            case FLOAT -> value + "f";
            case DOUBLE -> value + "d";
            default -> value.toString();
        };
    }
}
