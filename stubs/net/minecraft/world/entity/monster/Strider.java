// Stand-in for Minecraft's Strider (an animal: can be a baby); it shivers when out of warmth.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Strider extends AgeableMob {
    private boolean suffocating;

    public Strider(EntityType<? extends Strider> type, Level level) {
        super(type, level);
    }

    /** setSuffocating */
    public void m_33951_(boolean suffocating) {
        this.suffocating = suffocating;
    }
}
