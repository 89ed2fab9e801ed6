// Stand-in for Minecraft's ItemStack: an item, a count and an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

/**
 * Holds an item, a count and a tag created on first request; air or a count of zero or less reads
 * as empty, and an empty stack reports air with count 0.
 */
public class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return item == Items.f_41852_ || count <= 0;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** matches: same item, count and tag */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        if (a.m_41619_() || b.m_41619_()) return false;
        return a.item == b.item && a.count == b.count && java.util.Objects.equals(a.tag, b.tag);
    }

    /** getUseAnimation */
    public UseAnim m_41780_() {
        return m_41720_().m_6164_(this);
    }

    /** getUseDuration */
    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
