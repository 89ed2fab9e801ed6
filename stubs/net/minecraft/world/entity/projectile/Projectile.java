// Stand-in for Minecraft's Projectile: an owned entity that flies by its motion each tick and hits the first
// living entity (other than its owner) or solid block on its way.
package net.minecraft.world.entity.projectile;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Projectile extends Entity {
    @Nullable private Entity owner;

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** Thrown from a living entity: starts at its eyes, owned by it (ThrowableProjectile(type, shooter, level)). */
    protected Projectile(EntityType<? extends Projectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    /** setOwner */
    public void m_5602_(@Nullable Entity owner) {
        this.owner = owner;
    }

    /** getOwner */
    @Nullable
    public Entity m_19749_() {
        return owner;
    }

    /** shoot: along the direction at the given speed, spread a little by the inaccuracy */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).m_82541_();
        double spread = 0.0075 * inaccuracy;
        dir = dir.m_82520_((m_217043_().m_188500_() - 0.5) * spread, (m_217043_().m_188500_() - 0.5) * spread,
                (m_217043_().m_188500_() - 0.5) * spread);
        m_20256_(dir.m_82490_(velocity));
        m_146922_((float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(dir.f_82480_, dir.m_165924_())));
    }

    /** shootFromRotation: in the shooter's look direction (with an extra pitch offset), plus its own motion */
    public void m_37251_(Entity shooter, float xRot, float yRot, float pitchOffset, float velocity, float inaccuracy) {
        Vec3 dir = m_20171_(xRot + pitchOffset, yRot);
        m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, velocity, inaccuracy);
        Vec3 carried = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(carried.f_82479_, shooter.m_20096_() ? 0.0 : carried.f_82480_, carried.f_82481_));
    }

    /** Downward pull per tick (none for fireballs and bullets). */
    protected double gravity() {
        return 0.0;
    }

    /** The source of the damage this projectile deals (DamageSources.thrown). */
    protected DamageSource hitSource() {
        return m_269291_().m_269390_(this, owner);
    }

    /** onHitEntity */
    protected void m_5790_(Entity target) {
    }

    /** onHitBlock: most projectiles break or stop there */
    protected void m_8060_(BlockPos pos) {
        m_146870_();
    }

    /** tick: moves one step; the nearest entity box the step passes through is hit first, then blocks */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_() == null || m_9236_().f_46443_ || m_213877_()) return;
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        Entity hit = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82377_(
                Math.abs(m_20184_().f_82479_) + 1, Math.abs(m_20184_().f_82480_) + 1, Math.abs(m_20184_().f_82481_) + 1),
                e -> e != owner && e.m_6084_())) {
            Optional<Vec3> at = e.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (at.isPresent() && at.get().m_82557_(from) < best) {
                best = at.get().m_82557_(from);
                hit = e;
            }
        }
        // Entities are hit even behind a block; Minecraft clips blocks first, then nearer
        // entities.
        if (hit != null) {
            m_5790_(hit);
            if (!m_213877_()) m_146870_();
            return;
        }
        // Samples points every half block against whole cells; Minecraft clips block shapes
        // exactly.
        int steps = Math.max(1, (int) Math.ceil(from.m_82554_(to) * 2));
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.m_82549_(to.m_82546_(from).m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
            if (m_9236_().m_8055_(pos).m_60804_(m_9236_(), pos)) {
                m_6034_(p.f_82479_, p.f_82480_, p.f_82481_);
                m_8060_(pos);
                return;
            }
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        // No drag; Minecraft's throwables also scale motion by 0.99 each tick.
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -gravity(), 0));
        if (to.f_82480_ < m_9236_().m_141937_() - 64) m_146870_();
    }
}
