// Stand-in for Minecraft's Arrow: damage grows with speed, a critical arrow hits harder, and its effects go to
// the entity it hits.
package net.minecraft.world.entity.projectile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean crit;
    private final List<MobEffectInstance> effects = new ArrayList<>();

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    /** setBaseDamage */
    public void m_36781_(double damage) {
        baseDamage = damage;
    }

    /** setCritArrow */
    public void m_36762_(boolean crit) {
        this.crit = crit;
    }

    /** addEffect */
    public void m_36870_(MobEffectInstance effect) {
        effects.add(effect);
    }

    @Override
    protected double gravity() {
        return 0.05;
    }

    /** onHitEntity: ceil(speed x base damage), a critical one adds up to half again */
    @Override
    protected void m_5790_(Entity target) {
        int damage = (int) Math.ceil(Math.max(m_20184_().m_82553_() * baseDamage, 0.0));
        if (crit) damage += m_217043_().m_188503_(damage / 2 + 2);
        if (target.m_6469_(m_269291_().arrow(this, m_19749_()), damage) && target instanceof LivingEntity living) {
            for (MobEffectInstance e : effects) living.m_7292_(new MobEffectInstance(e.m_19544_(), e.m_19557_(), e.m_19564_()));
        }
        // Discarded even when the hit fails; Minecraft's arrow bounces back then.
        m_146870_();
    }
}
