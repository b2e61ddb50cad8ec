// Stand-in for Minecraft's NbtIo: the binary NBT encoding of a CompoundTag (as used on the wire).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

public final class NbtIo {
    private NbtIo() {
    }

    public static void m_128941_(CompoundTag tag, DataOutput output) throws IOException {
        // Only the compound's body is written here; Minecraft's NbtIo.write first writes the
        // root's type id 10 and an empty name, so its stream has three more bytes at the front.
        writePayload(tag, output);
    }

    public static CompoundTag m_128928_(DataInput input) throws IOException {
        // Reading likewise expects no leading type id and name, whereas Minecraft consumes them
        // and fails if the root is not a compound.
        return (CompoundTag) readPayload((byte) 10, input);
    }

    private static void writePayload(Tag tag, DataOutput output) throws IOException {
        switch (tag.m_7060_()) {
            case NumericTag.BYTE -> output.writeByte(((NumericTag) tag).number().byteValue());
            case NumericTag.SHORT -> output.writeShort(((NumericTag) tag).number().shortValue());
            case NumericTag.INT -> output.writeInt(((NumericTag) tag).number().intValue());
            case NumericTag.LONG -> output.writeLong(((NumericTag) tag).number().longValue());
            case NumericTag.FLOAT -> output.writeFloat(((NumericTag) tag).number().floatValue());
            case NumericTag.DOUBLE -> output.writeDouble(((NumericTag) tag).number().doubleValue());
            case 8 -> output.writeUTF(((StringTag) tag).value());
            case 9 -> {
                ListTag list = (ListTag) tag;
                output.writeByte(list.elementType());
                output.writeInt(list.size());
                for (Tag element : list) {
                    writePayload(element, output);
                }
            }
            case 10 -> {
                for (Map.Entry<String, Tag> entry : ((CompoundTag) tag).entries().entrySet()) {
                    output.writeByte(entry.getValue().m_7060_());
                    output.writeUTF(entry.getKey());
                    writePayload(entry.getValue(), output);
                }
                output.writeByte(0);
            }
            case 11 -> {
                int[] values = ((IntArrayTag) tag).values();
                output.writeInt(values.length);
                for (int value : values) {
                    output.writeInt(value);
                }
            }
            case 12 -> {
                long[] values = ((LongArrayTag) tag).values();
                output.writeInt(values.length);
                for (long value : values) {
                    output.writeLong(value);
                }
            }
            default -> throw new IOException("Unknown tag type " + tag.m_7060_());
        }
    }

    private static Tag readPayload(byte typeId, DataInput input) throws IOException {
        switch (typeId) {
            case NumericTag.BYTE:
                return new NumericTag(typeId, input.readByte());
            case NumericTag.SHORT:
                return new NumericTag(typeId, input.readShort());
            case NumericTag.INT:
                return new NumericTag(typeId, input.readInt());
            case NumericTag.LONG:
                return new NumericTag(typeId, input.readLong());
            case NumericTag.FLOAT:
                return new NumericTag(typeId, input.readFloat());
            case NumericTag.DOUBLE:
                return new NumericTag(typeId, input.readDouble());
            case 8:
                return new StringTag(input.readUTF());
            case 9: {
                byte elementType = input.readByte();
                int size = input.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, input));
                }
                return list;
            }
            // Nesting depth is unlimited here; Minecraft's reader throws once tags nest deeper
            // than 512.
            case 10: {
                CompoundTag compound = new CompoundTag();
                byte entryType;
                while ((entryType = input.readByte()) != 0) {
                    String key = input.readUTF();
                    compound.m_128365_(key, readPayload(entryType, input));
                }
                return compound;
            }
            case 11: {
                int[] values = new int[input.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = input.readInt();
                }
                return new IntArrayTag(values);
            }
            case 12: {
                long[] values = new long[input.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = input.readLong();
                }
                return new LongArrayTag(values);
            }
            default:
                throw new IOException("Unknown tag type " + typeId);
        }
    }
}
