// Stand-in for Minecraft's Monster: targets the nearest player in follow range and whoever hurts it (its target goals).
package net.minecraft.world.entity.monster;

import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Monster extends Mob {
    /** Monsters that leave players alone until provoked. */
    private static final Set<EntityType<?>> NEUTRAL = Set.of(EntityType.f_20566_, EntityType.f_20531_);

    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /**
     * Minecraft's Monster neither seeks players nor strikes back on its own, and subclasses
     * register target goals for that, which this tick check and the hurt override here replace.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_() == null || m_9236_().f_46443_ || m_21525_() || NEUTRAL.contains(m_6095_())) return;
        LivingEntity target = m_5448_();
        if (target != null && target.m_6084_()) return;
        double range = m_21133_(Attributes.f_22277_);
        Player nearest = null;
        double best = range * range;
        for (Player p : m_9236_().m_6907_()) {
            if (!p.m_6084_() || p.m_5833_() || p.m_7500_() || !m_6779_(p)) continue;
            double dx = p.m_20185_() - m_20185_(), dy = p.m_20186_() - m_20186_(), dz = p.m_20189_() - m_20189_();
            double d = dx * dx + dy * dy + dz * dz;
            if (d <= best) {
                best = d;
                nearest = p;
            }
        }
        if (nearest != null) m_6710_(nearest);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && source.m_7639_() instanceof LivingEntity attacker && attacker != this && m_5448_() != attacker) m_6710_(attacker);
        return hurt;
    }
}
