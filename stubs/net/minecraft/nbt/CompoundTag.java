// Stand-in for Minecraft's CompoundTag: an NBT compound (type 10), a real typed map of named tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Entries keep insertion order here, and that order is also the order in which NbtIo writes
     * them; Minecraft's compound uses a plain hash map, so its order is not insertion order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    Map<String, Tag> entries() {
        return tags;
    }

    public Tag m_128365_(String key, Tag value) {
        // A null value is stored here, whereas Minecraft's compound rejects it with an
        // IllegalArgumentException.
        return tags.put(key, value);
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public boolean m_128425_(String key, int typeId) {
        Tag tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        return tag.m_7060_() == typeId || typeId == 99 && tag instanceof NumericTag;
    }

    private void putNumber(String key, byte typeId, Number value) {
        tags.put(key, new NumericTag(typeId, value));
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag numeric ? numeric.number() : 0;
    }

    public void m_128379_(String key, boolean value) {
        putNumber(key, NumericTag.BYTE, (byte) (value ? 1 : 0));
    }

    public void m_128376_(String key, short value) {
        putNumber(key, NumericTag.SHORT, value);
    }

    public void m_128405_(String key, int value) {
        putNumber(key, NumericTag.INT, value);
    }

    public void m_128356_(String key, long value) {
        putNumber(key, NumericTag.LONG, value);
    }

    public void m_128350_(String key, float value) {
        putNumber(key, NumericTag.FLOAT, value);
    }

    public void m_128347_(String key, double value) {
        putNumber(key, NumericTag.DOUBLE, value);
    }

    public void m_128359_(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    public void m_128388_(String key, long[] values) {
        tags.put(key, new LongArrayTag(values));
    }

    public void m_128362_(String key, UUID uuid) {
        tags.put(key, NbtUtils.m_129226_(uuid));
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public short m_128448_(String key) {
        return number(key).shortValue();
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag string ? string.value() : "";
    }

    public long[] m_128467_(String key) {
        return tags.get(key) instanceof LongArrayTag array ? array.values() : new long[0];
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.values().length == 4;
    }

    public UUID m_128342_(String key) {
        return NbtUtils.m_129233_(tags.get(key));
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementTypeId) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == elementTypeId)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public byte m_7060_() {
        return 10;
    }

    // Puts a copy of each of the other's entries here; compounds under the same key are merged in turn.
    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((key, value) -> {
            if (value instanceof CompoundTag compound && tags.get(key) instanceof CompoundTag existing) {
                existing.m_128391_(compound);
            } else {
                tags.put(key, value.m_6426_());
            }
        });
        return this;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.m_6426_()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof CompoundTag compound && tags.equals(compound.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Keys come out in insertion order and unquoted here, whereas Minecraft's text form sorts
        // the keys and quotes any key with characters other than letters, digits and ._+-.
        StringBuilder text = new StringBuilder("{");
        tags.forEach((key, value) -> {
            if (text.length() > 1) {
                text.append(',');
            }
            text.append(key).append(':').append(value);
        });
        return text.append('}').toString();
    }
}
