// Stand-in for Minecraft's ThrownEnderpearl: where it lands its owner is teleported, taking 5 fall damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ThrownEnderpearl extends Projectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    public ThrownEnderpearl(Level level, LivingEntity shooter) {
        super(EntityType.f_20484_, shooter, level);
    }

    @Override
    protected double gravity() {
        return 0.03;
    }

    @Override
    protected void m_5790_(Entity target) {
        target.m_6469_(hitSource(), 0.0f);
        land();
    }

    @Override
    protected void m_8060_(BlockPos pos) {
        land();
    }

    private void land() {
        Entity owner = m_19749_();
        if (owner != null && owner.m_6084_() && owner.m_9236_() == m_9236_()) {
            owner.m_6021_(m_20185_(), m_20186_(), m_20189_());
            owner.m_183634_();
            // Any owner takes the damage here; the game hurts only a player owner, and may spawn
            // an endermite.
            owner.m_6469_(m_269291_().m_268989_(), 5.0f);
        }
        m_146870_();
    }
}
