// Stand-in for Minecraft's Slime (and magma cube): its box is the type's scaled by 0.255 x size.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public class Slime extends Mob {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
        m_6210_();
    }

    /** setSize: also sets max health to size squared, as vanilla does */
    public void m_7839_(int size, boolean resetHealth) {
        this.size = Math.max(1, Math.min(127, size));
        m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(this.size * this.size);
        if (resetHealth) m_21153_(m_21233_());
        m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(0.255f * size);
    }
}
