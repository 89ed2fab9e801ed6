// Stand-in for Minecraft's ThrownPotion (splash): where it breaks, living entities within 4 blocks get the
// potion's custom effects, weaker and shorter the farther they are.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownPotion extends Projectile {
    private ItemStack item = ItemStack.f_41583_;

    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) {
        super(type, level);
    }

    public ThrownPotion(Level level, LivingEntity shooter) {
        super(EntityType.f_20486_, shooter, level);
    }

    /** setItem */
    public void m_37446_(ItemStack stack) {
        item = stack.m_41777_();
    }

    @Override
    protected double gravity() {
        return 0.05;
    }

    @Override
    protected void m_5790_(Entity target) {
        splash();
    }

    @Override
    protected void m_8060_(BlockPos pos) {
        splash();
    }

    private void splash() {
        // Only CustomPotionEffects is read; the game also applies the potion type's effects and
        // handles instant ones apart.
        ListTag list = item.m_41784_().m_128437_("CustomPotionEffects", 10);
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82377_(4.0, 2.0, 4.0), LivingEntity::m_6084_)) {
            double distSq = e.m_20280_(this);
            if (distSq >= 16.0) continue;
            // The game uses scale 1 for the entity hit directly.
            double scale = 1.0 - Math.sqrt(distSq) / 4.0;
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance effect = MobEffectInstance.m_19560_(list.m_128728_(i));
                if (effect == null) continue;
                int duration = (int) (scale * effect.m_19557_() + 0.5);
                if (duration > 20) e.m_7292_(new MobEffectInstance(effect.m_19544_(), duration, effect.m_19564_()));
            }
        }
        m_146870_();
    }
}
