// Stand-in for Minecraft's IntArrayTag (an int array; holds UUIDs as four ints).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] values;

    public IntArrayTag(int[] values) {
        this.values = values;
    }

    /** getAsIntArray */
    public int[] m_128648_() {
        return values;
    }

    @Override
    public byte m_7060_() {
        return 11;
    }

    @Override
    public IntArrayTag m_6426_() {
        return new IntArrayTag(values.clone());
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (int v : values) out.writeInt(v);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(t.values, values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(values[i]);
        }
        return sb.append(']').toString();
    }
}
