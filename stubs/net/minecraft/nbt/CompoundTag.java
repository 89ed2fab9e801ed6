// Stand-in for Minecraft's CompoundTag (a map of named tags).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    /** isEmpty */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** put: stores the tag (not a copy) and returns the one it replaced, or null. */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    /** putByte */
    public void m_128344_(String key, byte value) {
        tags.put(key, ByteTag.m_128266_(value));
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, IntTag.m_128679_(value));
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, LongTag.m_128882_(value));
    }

    /** putFloat */
    public void m_128350_(String key, float value) {
        tags.put(key, FloatTag.m_128566_(value));
    }

    /** putDouble */
    public void m_128347_(String key, double value) {
        tags.put(key, DoubleTag.m_128500_(value));
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putBoolean: stored as a byte, 1b or 0b. */
    public void m_128379_(String key, boolean value) {
        tags.put(key, ByteTag.m_128273_(value));
    }

    /** putUUID: stored as an int array of four ints. */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** get: the tag under the key, or null. */
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    /** getTagType: the type id of the tag under the key, 0 when absent. */
    public byte m_128435_(String key) {
        Tag tag = tags.get(key);
        return tag == null ? 0 : tag.m_7060_();
    }

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type): type 99 matches any number tag. */
    public boolean m_128425_(String key, int type) {
        int actual = m_128435_(key);
        if (actual == type) return true;
        return type == 99 && tags.get(key) instanceof NumericTag;
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.m_128648_().length == 4;
    }

    /** getUUID: throws when the key does not hold a UUID. */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("Expected UUID-Tag to be of type int array with length 4, found " + tags.get(key));
        int[] a = ((IntArrayTag) tags.get(key)).m_128648_();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    private static final NumericTag ZERO = ByteTag.m_128266_((byte) 0);

    /** The number under the key; 0 when absent or not a number (what every getter below answers then). */
    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : ZERO;
    }

    /** getByte */
    public byte m_128445_(String key) {
        return number(key).m_7063_();
    }

    /** getInt */
    public int m_128451_(String key) {
        return number(key).m_7047_();
    }

    /** getLong */
    public long m_128454_(String key) {
        return number(key).m_7046_();
    }

    /** getFloat */
    public float m_128457_(String key) {
        return number(key).m_7057_();
    }

    /** getDouble */
    public double m_128459_(String key) {
        return number(key).m_7061_();
    }

    /** getBoolean: true when the key holds a non-zero number. */
    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    /** getString: "" when absent or not a string. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    /** getCompound: the stored compound itself, or a new empty one (not stored) when absent or not a compound. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /**
     * getList: the stored list itself; a new empty list (not stored) when absent, not a list, or a
     * non-empty list of another element type.
     */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l) {
            if (!l.isEmpty() && l.m_7264_() != type) return new ListTag();
            return l;
        }
        return new ListTag();
    }

    /** remove */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    @Override
    public byte m_7060_() {
        return 10;
    }

    /** copy: a deep copy. */
    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        for (Map.Entry<String, Tag> e : tags.entrySet()) copy.tags.put(e.getKey(), e.getValue().m_6426_());
        return copy;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /** SNBT with the keys sorted, e.g. {IsBaby:1b,Species:"pikachu"}. */
    @Override
    public String toString() {
        List<String> keys = new ArrayList<>(tags.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder("{");
        for (String key : keys) {
            if (sb.length() > 1) sb.append(',');
            sb.append(SIMPLE_KEY.matcher(key).matches() ? key : StringTag.m_129303_(key));
            sb.append(':').append(tags.get(key));
        }
        return sb.append('}').toString();
    }
}
