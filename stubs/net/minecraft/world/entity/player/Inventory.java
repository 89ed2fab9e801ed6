// Stand-in for Minecraft's Inventory: the player's 36 main slots.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** items */
    public final List<ItemStack> f_35974_ = new ArrayList<>();
    private final Player player;

    public Inventory(Player player) {
        this.player = player;
        for (int i = 0; i < 36; i++) f_35974_.add(ItemStack.f_41583_);
    }

    /** add: puts the stack into the first empty slot; false when the inventory is full */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Minecraft first tops up matching stacks; this fills empty slots only.
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
        }
        return false;
    }

    /** dropAll: every stack leaves the inventory and is dropped by the player */
    public void m_36071_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            ItemStack stack = f_35974_.get(i);
            if (!stack.m_41619_()) {
                player.m_36176_(stack, true, false);
                f_35974_.set(i, ItemStack.f_41583_);
            }
        }
    }
}
