// Stand-in for Minecraft's Tag (one NBT value: number, string, list or compound).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    /** getId: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array. */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** getAsString: the text of a string tag, the SNBT form of any other tag. */
    default String m_7916_() {
        return toString();
    }

    /** write: the payload in binary NBT form (no type byte, no name). */
    void m_6434_(DataOutput out) throws IOException;
}
