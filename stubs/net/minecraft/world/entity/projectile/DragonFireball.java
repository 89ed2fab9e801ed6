// Stand-in for Minecraft's DragonFireball: where it lands, living entities within 4 blocks take 6 magic damage
// (the dragon's breath cloud, in one go).
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class DragonFireball extends Projectile {
    public DragonFireball(EntityType<? extends DragonFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_5790_(Entity target) {
        burst();
    }

    @Override
    protected void m_8060_(BlockPos pos) {
        burst();
    }

    private void burst() {
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82377_(4.0, 2.0, 4.0),
                e -> e != m_19749_() && e.m_6084_())) {
            e.m_6469_(m_269291_().indirectMagic(this, m_19749_()), 6.0f);
        }
        m_146870_();
    }
}
