// Stand-in for Minecraft's LlamaSpit: 1 damage to what it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class LlamaSpit extends Projectile {
    public LlamaSpit(EntityType<? extends LlamaSpit> type, Level level) {
        super(type, level);
    }

    @Override
    protected double gravity() {
        return 0.06;
    }

    @Override
    protected void m_5790_(Entity target) {
        target.m_6469_(m_269291_().mobProjectile(this, m_19749_()), 1.0f);
    }
}
