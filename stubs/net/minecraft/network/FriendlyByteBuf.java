// Stand-in for Minecraft's FriendlyByteBuf (the packet byte buffer), backed by a growable byte array instead of netty.
package net.minecraft.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    /** Writes an element of a collection. */
    @FunctionalInterface
    public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> {
    }

    /** Reads an element of a collection. */
    @FunctionalInterface
    public interface Reader<T> extends Function<FriendlyByteBuf, T> {
    }

    /** An empty buffer to write into. */
    public FriendlyByteBuf() {
        data = new byte[64];
    }

    /** A buffer holding a copy of these bytes, ready to be read. */
    public FriendlyByteBuf(byte[] bytes) {
        data = bytes.clone();
        writerIndex = bytes.length;
    }

    /** The bytes written and not yet read (what the channel sends). */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    private void ensureWritable(int n) {
        if (writerIndex + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
    }

    private void checkReadable(int n) {
        if (readerIndex + n > writerIndex)
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n
                    + ") exceeds writerIndex(" + writerIndex + ")");
    }

    // Plain values, big-endian as in netty's ByteBuf.

    public FriendlyByteBuf writeByte(int value) {
        ensureWritable(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        checkReadable(1);
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        ensureWritable(4);
        for (int shift = 24; shift >= 0; shift -= 8) data[writerIndex++] = (byte) (value >>> shift);
        return this;
    }

    public int readInt() {
        checkReadable(4);
        int value = 0;
        for (int i = 0; i < 4; i++) value = value << 8 | data[readerIndex++] & 0xFF;
        return value;
    }

    public FriendlyByteBuf writeLong(long value) {
        ensureWritable(8);
        for (int shift = 56; shift >= 0; shift -= 8) data[writerIndex++] = (byte) (value >>> shift);
        return this;
    }

    public long readLong() {
        checkReadable(8);
        long value = 0;
        for (int i = 0; i < 8; i++) value = value << 8 | data[readerIndex++] & 0xFF;
        return value;
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /** writeVarInt: 7 bits a byte, high bit set on all but the last. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int bytes = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << bytes++ * 7;
            if (bytes > 5) throw new RuntimeException("VarInt too big");
        } while ((b & 128) == 128);
        return value;
    }

    /** writeUtf: up to 32767 characters. */
    public FriendlyByteBuf m_130070_(String text) {
        return m_130072_(text, MAX_STRING_LENGTH);
    }

    /** writeUtf: UTF-8 bytes after a VarInt byte count; refuses text longer than maxLength characters. */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength)
            throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3)
            throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        m_130130_(bytes.length);
        ensureWritable(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    /** readUtf: up to 32767 characters. */
    public String m_130277_() {
        return m_130136_(MAX_STRING_LENGTH);
    }

    /** readUtf: refuses text longer than maxLength characters. */
    public String m_130136_(int maxLength) {
        int byteCount = m_130242_();
        if (byteCount > maxLength * 3)
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed ("
                    + byteCount + " > " + maxLength * 3 + ")");
        if (byteCount < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        checkReadable(byteCount);
        String text = new String(data, readerIndex, byteCount, StandardCharsets.UTF_8);
        readerIndex += byteCount;
        if (text.length() > maxLength)
            throw new IllegalStateException("The received string length is longer than maximum allowed ("
                    + text.length() + " > " + maxLength + ")");
        return text;
    }

    /** writeUUID: two longs. */
    public FriendlyByteBuf m_130077_(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        return writeLong(uuid.getLeastSignificantBits());
    }

    /** readUUID */
    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    /** writeResourceLocation: as the text "namespace:path". */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(MAX_STRING_LENGTH));
    }

    /** writeBlockPos: packed into one long (x and z 26 bits, y 12 bits) as vanilla does. */
    public FriendlyByteBuf m_130064_(net.minecraft.core.BlockPos pos) {
        return writeLong(((long) pos.m_123341_() & 0x3FFFFFFL) << 38 | ((long) pos.m_123343_() & 0x3FFFFFFL) << 12
                | (long) pos.m_123342_() & 0xFFFL);
    }

    /** readBlockPos */
    public net.minecraft.core.BlockPos m_130135_() {
        long v = readLong();
        return new net.minecraft.core.BlockPos((int) (v >> 38), (int) (v << 52 >> 52), (int) (v << 26 >> 38));
    }

    /** writeNbt: a single 0 byte for null, otherwise the compound in binary NBT form. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        try {
            NbtIo.m_128941_(tag, new DataOutputStream(new OutputStream() {
                @Override
                public void write(int b) {
                    writeByte(b);
                }
            }));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** readNbt: null when m_130079_ was given null. */
    public CompoundTag m_130260_() {
        checkReadable(1);
        if (data[readerIndex] == 0) {
            readerIndex++;
            return null;
        }
        try {
            return NbtIo.m_128928_(new DataInputStream(new InputStream() {
                @Override
                public int read() {
                    return readerIndex < writerIndex ? data[readerIndex++] & 0xFF : -1;
                }
            }));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** writeCollection: the size as a VarInt, then each element. */
    public <T> void m_236828_(Collection<T> collection, Writer<T> writer) {
        m_130130_(collection.size());
        for (T element : collection) writer.accept(this, element);
    }

    /** readCollection: the collection is made by factory from the size read. */
    public <T, C extends Collection<T>> C m_236838_(IntFunction<C> factory, Reader<T> reader) {
        int size = m_130242_();
        C collection = factory.apply(size);
        for (int i = 0; i < size; i++) collection.add(reader.apply(this));
        return collection;
    }

    /** readList */
    public <T> List<T> m_236845_(Reader<T> reader) {
        return m_236838_(java.util.ArrayList::new, reader);
    }
}
