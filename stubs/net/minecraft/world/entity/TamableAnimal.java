// Stand-in for Minecraft's TamableAnimal.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class TamableAnimal extends AgeableMob {
    private boolean tame;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** isTame */
    public boolean m_21824_() {
        return tame;
    }

    /** setTame */
    public void m_7105_(boolean tame) {
        // Stub skips Minecraft's tame-goal reassessment here.
        this.tame = tame;
    }
}
