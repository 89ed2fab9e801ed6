// Stand-in for Minecraft's NbtIo (reads and writes a compound in binary NBT form).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NbtIo {
    private static final int MAX_DEPTH = 512;

    /** read: a named root compound, as written by m_128941_. */
    public static CompoundTag m_128928_(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(type, in, 0);
    }

    /** write: type byte, empty name, then the compound's payload. */
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.m_6434_(out);
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        switch (type) {
            case 1: return ByteTag.m_128266_(in.readByte());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 5: return FloatTag.m_128566_(in.readFloat());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                if (elementType == 0 && size > 0) throw new IOException("Missing type on ListTag");
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(elementType, in, depth + 1));
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    compound.m_128365_(key, readPayload(t, in, depth + 1));
                }
                return compound;
            }
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            default:
                throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
