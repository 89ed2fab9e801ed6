// Stand-in for Minecraft's SmallFireball: sets what it hits on fire for 5 seconds and deals 5 fire damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Sets no block alight, unlike Minecraft's.
 */
public class SmallFireball extends Projectile {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_5790_(Entity target) {
        if (!target.m_5825_()) {
            int fire = target.m_20094_();
            target.m_20254_(5);
            if (!target.m_6469_(m_269291_().fireball(this, m_19749_()), 5.0f)) target.m_7311_(fire);
        }
    }
}
