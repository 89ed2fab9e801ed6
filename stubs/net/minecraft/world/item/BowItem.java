// Stand-in for Minecraft's BowItem: drawn like a bow while in use.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(String id) {
        super(id);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
