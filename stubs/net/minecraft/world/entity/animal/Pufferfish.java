// Stand-in for Minecraft's Pufferfish: its puff state (0..2) sets its size.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public class Pufferfish extends WaterAnimal {
    private int puffState;

    public Pufferfish(EntityType<? extends Pufferfish> type, Level level) {
        super(type, level);
        m_6210_();
    }

    /** getPuffState */
    public int m_29631_() {
        return puffState;
    }

    /** setPuffState */
    public void m_29618_(int state) {
        // Minecraft stores the state in synched data and resizes on sync.
        puffState = state;
        m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(puffState == 0 ? 0.5f : puffState == 1 ? 0.7f : 1.0f);
    }
}
