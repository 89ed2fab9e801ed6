// Stand-in for Minecraft's ShulkerBullet: 4 damage and 10 seconds of Levitation to what it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Flies straight here; the game's bullet steers toward its target.
 */
public class ShulkerBullet extends Projectile {
    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_5790_(Entity target) {
        if (target.m_6469_(m_269291_().mobProjectile(this, m_19749_()), 4.0f) && target instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 200, 0));
        }
    }
}
