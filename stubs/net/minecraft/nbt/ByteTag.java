// Stand-in for Minecraft's ByteTag (a byte value).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * valueOf builds a new tag on each call, where Minecraft returns cached instances.
 */
public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    /** valueOf */
    public static ByteTag m_128266_(byte value) {
        return new ByteTag(value);
    }

    /** valueOf: 1b for true, 0b for false. */
    public static ByteTag m_128273_(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    @Override
    public byte m_7060_() {
        return 1;
    }

    @Override
    public Number m_8103_() {
        return value;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(value);
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
