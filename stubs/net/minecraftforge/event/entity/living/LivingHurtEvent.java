// Stand-in for Forge's LivingHurtEvent: posted before damage is taken from health; the amount can be changed.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingHurtEvent extends LivingDamageAmountEvent {
    public LivingHurtEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity, source, amount);
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
