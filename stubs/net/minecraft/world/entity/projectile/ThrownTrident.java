// Stand-in for Minecraft's ThrownTrident: 8 damage to the first entity it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownTrident extends Projectile {
    private ItemStack item = ItemStack.f_41583_;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
    }

    public ThrownTrident(Level level, LivingEntity shooter, ItemStack stack) {
        super(EntityType.f_20487_, shooter, level);
        item = stack.m_41777_();
    }

    @Override
    protected double gravity() {
        return 0.05;
    }

    @Override
    protected void m_5790_(Entity target) {
        // The game adds enchantment damage and the trident bounces and stays; here the base tick
        // removes it.
        target.m_6469_(m_269291_().trident(this, m_19749_()), 8.0f);
    }

    /** A trident stays stuck where it lands. */
    @Override
    protected void m_8060_(BlockPos pos) {
        m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        m_20242_(true);
    }
}
