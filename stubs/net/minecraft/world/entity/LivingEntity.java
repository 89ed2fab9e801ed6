// Stand-in for Minecraft's LivingEntity: health on top of Entity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    /** getMaxHealth */
    public float m_21233_() {
        return 20f;
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth */
    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(health, m_21233_()));
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }
}
