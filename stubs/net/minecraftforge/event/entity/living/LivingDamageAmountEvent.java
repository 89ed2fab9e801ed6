// Stand-in for what Forge's LivingAttackEvent and LivingHurtEvent each carry, the damage source and amount (not a Forge class: written once here).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

abstract class LivingDamageAmountEvent extends LivingEvent {
    private final DamageSource source;
    protected float amount;

    LivingDamageAmountEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }
}
