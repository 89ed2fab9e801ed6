// Stand-in for Minecraft's AgeableMob (and Animal): a mob that can be a baby, at half size.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AgeableMob extends Mob {
    private boolean baby;

    public AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** isBaby */
    @Override
    public boolean m_6162_() {
        return baby;
    }

    /** setBaby */
    @Override
    public void m_6863_(boolean baby) {
        this.baby = baby;
        m_6210_();
    }
}
