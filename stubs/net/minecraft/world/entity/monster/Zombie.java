// Stand-in for Minecraft's Zombie (also husk, drowned, zombie villager and zombified piglin): can be a baby.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean canBeBaby() {
        return true;
    }

    /** readAdditionalSaveData: IsBaby */
    @Override
    protected void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        // Minecraft also reads CanBreakDoors, conversion timers.
        m_6863_(tag.m_128471_("IsBaby"));
    }
}
