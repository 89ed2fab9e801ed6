// Stand-in for Minecraft's Snowball: harmless, except 3 damage to a blaze.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Snowball extends Projectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, LivingEntity shooter) {
        super(EntityType.f_20477_, shooter, level);
    }

    @Override
    protected double gravity() {
        return 0.03;
    }

    @Override
    protected void m_5790_(Entity target) {
        target.m_6469_(hitSource(), target.m_6095_() == EntityType.f_20551_ ? 3.0f : 0.0f);
    }
}
