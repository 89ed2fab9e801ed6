// Stand-in for Minecraft's Vex: a vex with a limited life is gone when it runs out.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Vex extends Monster {
    private int limitedLifeTicks = -1;

    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
    }

    /** setLimitedLife */
    public void m_33987_(int ticks) {
        limitedLifeTicks = ticks;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Minecraft's vex starves instead.
        if (limitedLifeTicks > 0 && --limitedLifeTicks == 0) m_146870_();
    }
}
