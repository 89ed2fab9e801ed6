// Stand-in for Forge's LivingAttackEvent: posted when a living entity is about to be hurt; canceling stops the hit.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingAttackEvent extends LivingDamageAmountEvent {
    public LivingAttackEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity, source, amount);
    }
}
