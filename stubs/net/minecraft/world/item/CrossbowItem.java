// Stand-in for Minecraft's CrossbowItem: charged state in the stack's "Charged" tag.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(String id) {
        super(id);
    }

    /** isCharged */
    public static boolean m_40932_(ItemStack stack) {
        // Unlike vanilla, adds empty tag.
        return stack.m_41784_().m_128471_("Charged");
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.CROSSBOW;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 28;
    }
}
