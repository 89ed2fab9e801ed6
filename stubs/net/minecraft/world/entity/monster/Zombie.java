// Stand-in for Minecraft's Zombie (also husk, drowned, zombie villager and zombified piglin): can be a baby.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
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

    /** readAdditionalSaveData: IsBaby */
    @Override
    protected void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        m_6863_(tag.m_128471_("IsBaby"));
    }
}
