// Stand-in for Minecraft's EvokerFangs: bites living entities standing on it 6 magic damage a few ticks after
// it appears, then vanishes.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
    @Nullable private LivingEntity owner;
    private int lifeTicks;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_36938_(@Nullable LivingEntity owner) {
        this.owner = owner;
    }

    /** getOwner */
    @Nullable
    public LivingEntity m_19749_() {
        return owner;
    }

    /** tick: bites on its 8th tick, gone after 22 */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || m_213877_()) return;
        lifeTicks++;
        if (lifeTicks == 8) {
            for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82377_(0.2, 0.0, 0.2),
                    e -> e != owner && e.m_6084_())) {
                e.m_6469_(m_269291_().indirectMagic(this, owner), 6.0f);
            }
        }
        if (lifeTicks >= 22) m_146870_();
    }
}
