// Stand-in for Ice and Fire's EntityHydra: per head whether it breathes and how far the breath has come.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EntityHydra extends Mob {
    public static final int HEADS = 11;
    public boolean[] isBreathing = new boolean[HEADS];
    public float[] breathProgress = new float[HEADS];
    public float[] prevBreathProgress = new float[HEADS];

    public EntityHydra(EntityType<? extends EntityHydra> type, Level level) {
        super(type, level);
    }

    /** tick: a breathing head's breath grows to 10, the others' dies down; the breath stops at the top. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        for (int i = 0; i < HEADS; i++) {
            prevBreathProgress[i] = breathProgress[i];
            if (isBreathing[i]) {
                if (breathProgress[i] < 10.0F) breathProgress[i] += 1.0F;
                else isBreathing[i] = false;
            } else if (breathProgress[i] > 0.0F) {
                breathProgress[i] -= 1.0F;
            }
        }
    }
}
