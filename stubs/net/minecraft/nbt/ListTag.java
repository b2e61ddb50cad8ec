// Stand-in for Minecraft's ListTag: an NBT list (type 9) whose elements all share one type id.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();
    private byte elementType;

    public ListTag() {
    }

    @Override
    public Tag get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public Tag set(int index, Tag element) {
        checkType(element);
        return elements.set(index, element);
    }

    @Override
    public void add(int index, Tag element) {
        checkType(element);
        elements.add(index, element);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = elements.remove(index);
        if (elements.isEmpty()) {
            elementType = 0;
        }
        return removed;
    }

    private void checkType(Tag element) {
        if (elementType != 0 && element.m_7060_() != elementType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + element.m_7060_()
                    + " to list of " + elementType);
        }
        elementType = element.m_7060_();
    }

    byte elementType() {
        return elementType;
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < elements.size() && elements.get(index) instanceof CompoundTag compound
                ? compound : new CompoundTag();
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag element : elements) {
            copy.add(element.m_6426_());
        }
        return copy;
    }
}
