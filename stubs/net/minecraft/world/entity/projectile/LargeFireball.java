// Stand-in for Minecraft's LargeFireball (a ghast's): 6 damage to what it hits, then an explosion of power 1.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class LargeFireball extends Projectile {
    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_5790_(Entity target) {
        target.m_6469_(m_269291_().fireball(this, m_19749_()), 6.0f);
        explode();
    }

    @Override
    protected void m_8060_(BlockPos pos) {
        explode();
    }

    private void explode() {
        // Fixed power, no fire; the game uses ExplosionPower and mobGriefing fire.
        m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), 1.0f, Level.ExplosionInteraction.MOB);
        m_146870_();
    }
}
