// Stand-in for Minecraft's ListTag (a list of tags that all have the same type).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    /** Type id of the elements; 0 while the list is empty. */
    private byte type;

    public ListTag() {
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    /** Refuses a tag whose type differs from the elements already present. */
    @Override
    public Tag set(int index, Tag tag) {
        Tag old = list.get(index);
        if (!acceptsType(tag, list.size() == 1)) throw wrongType(tag);
        list.set(index, tag);
        type = tag.m_7060_();
        return old;
    }

    /** Refuses a tag whose type differs from the elements already present. */
    @Override
    public void add(int index, Tag tag) {
        if (!acceptsType(tag, list.isEmpty())) throw wrongType(tag);
        list.add(index, tag);
        type = tag.m_7060_();
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = 0;
        return old;
    }

    @Override
    public void clear() {
        list.clear();
        type = 0;
    }

    private boolean acceptsType(Tag tag, boolean onlyElement) {
        if (tag == null || tag.m_7060_() == 0) return false;
        return onlyElement || type == 0 || type == tag.m_7060_();
    }

    private UnsupportedOperationException wrongType(Tag tag) {
        return new UnsupportedOperationException("Trying to add tag of type "
                + (tag == null ? "null" : String.valueOf(tag.m_7060_())) + " to list of " + type);
    }

    /** getElementType */
    public byte m_7264_() {
        return type;
    }

    /** getCompound: the element at i, or a new empty compound when it is missing or not a compound. */
    public CompoundTag m_128728_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    /** getString: the element at i, or "" when it is missing or not a string. */
    public String m_128778_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof StringTag s) return s.m_7916_();
        return "";
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag l && l.list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(list.get(i));
        }
        return sb.append(']').toString();
    }
}
