// Stand-in for Minecraft's IntTag (a int value).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    /** valueOf */
    public static IntTag m_128679_(int value) {
        return new IntTag(value);
    }

    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public Number m_8103_() {
        return value;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    @Override
    public String toString() {
        return value + "";
    }
}
