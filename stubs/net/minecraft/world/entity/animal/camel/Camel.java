// Stand-in for Minecraft's Camel: it can sit down and stand up.
package net.minecraft.world.entity.animal.camel;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Camel extends AgeableMob {
    private boolean sitting;

    public Camel(EntityType<? extends Camel> type, Level level) {
        super(type, level);
    }

    /** sitDown */
    public void m_245138_() {
        sitting = true;
    }

    /** standUp */
    public void m_246761_() {
        sitting = false;
    }
}
