// Stand-in for Minecraft's WitherSkull: 8 damage and Wither II for 10 seconds, then a small explosion.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class WitherSkull extends Projectile {
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_5790_(Entity target) {
        if (target.m_6469_(m_269291_().witherSkull(this, m_19749_()), 8.0f) && target instanceof LivingEntity living) {
            // Fixed 10 seconds; the game scales by difficulty (none on easy, 40 on hard).
            living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 1));
        }
        explode();
    }

    @Override
    protected void m_8060_(BlockPos pos) {
        explode();
    }

    private void explode() {
        m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), 1.0f, Level.ExplosionInteraction.NONE);
        m_146870_();
    }
}
