/*
 * Changes a living entity's answers to sound, fluid and targeting queries when it is a morphed
 * player, or when a mob targets one. Each sound hook asks MorphSoundHandler and substitutes the
 * answer only when it is non-null, so an unmorphed player keeps vanilla behaviour. The lava hooks
 * rely on MorphAbilityHandler, and canAttack reads the target's morph capability.
 */
package morph.mixin;

import morph.MorphAbilityHandler;
import morph.MorphCapabilityProvider;
import morph.MorphSoundHandler;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    /**
     * At compile time a mixin class is not a LivingEntity, so the double cast through Object is
     * needed to reach the target instance.
     */
    private LivingEntity morphosof$self() { return (LivingEntity)(Object)this; }

    @Inject(method = "getHurtSound", at = @At("HEAD"), cancellable = true)
    private void morphosof$getHurtSound(DamageSource source, CallbackInfoReturnable<SoundEvent> cir) {
        if (morphosof$self() instanceof Player player) {
            SoundEvent morphHurt = MorphSoundHandler.getHurtSound(player);
            if (morphHurt != null) cir.setReturnValue(morphHurt);
        }
    }

    @Inject(method = "getDeathSound", at = @At("HEAD"), cancellable = true)
    private void morphosof$getDeathSound(CallbackInfoReturnable<SoundEvent> cir) {
        if (morphosof$self() instanceof Player player) {
            SoundEvent morphDeath = MorphSoundHandler.getDeathSound(player);
            if (morphDeath != null) cir.setReturnValue(morphDeath);
        }
    }

    /**
     * A null volume from MorphSoundHandler leaves the vanilla volume. The same null rule applies
     * to the pitch hook below.
     */
    @Inject(method = "getSoundVolume", at = @At("HEAD"), cancellable = true)
    private void morphosof$getSoundVolume(CallbackInfoReturnable<Float> cir) {
        if (morphosof$self() instanceof Player player) {
            Float morphVolume = MorphSoundHandler.getSoundVolume(player);
            if (morphVolume != null) cir.setReturnValue(morphVolume);
        }
    }

    @Inject(method = "getVoicePitch", at = @At("HEAD"), cancellable = true)
    private void morphosof$getVoicePitch(CallbackInfoReturnable<Float> cir) {
        if (morphosof$self() instanceof Player player) {
            Float morphPitch = MorphSoundHandler.getSoundPitch(player);
            if (morphPitch != null) cir.setReturnValue(morphPitch);
        }
    }

    @Inject(method = "getFallSounds", at = @At("HEAD"), cancellable = true)
    private void morphosof$getFallSounds(CallbackInfoReturnable<LivingEntity.Fallsounds> cir) {
        if (morphosof$self() instanceof Player player) {
            SoundEvent morphFall = MorphSoundHandler.getFallSound(player);
            if (morphFall != null) {
                // The single morph fall sound fills both the small-fall and the big-fall slot.
                cir.setReturnValue(new LivingEntity.Fallsounds(morphFall, morphFall));
            }
        }
    }

    @Inject(method = "canStandOnFluid", at = @At("HEAD"), cancellable = true)
    private void morphosof$canStandOnFluid(FluidState fluid, CallbackInfoReturnable<Boolean> cir) {
        if (!(morphosof$self() instanceof Player player)) return;
        if (!MorphAbilityHandler.isLavaWalker(player)) return;
        // Returns true for fluids in the checked tag, or for fluids that pass m_76178_ while the
        // player has lava contact. Every other case falls through to vanilla.
        if (fluid.m_205070_(FluidTags.f_13132_)
                || (fluid.m_76178_() && MorphAbilityHandler.hasLavaContact(player))) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "getFrictionInfluencedSpeed", at = @At("HEAD"), cancellable = true)
    private void morphosof$frictionInfluencedSpeed(float friction, CallbackInfoReturnable<Float> cir) {
        // The checks run in this order: the global toggle, the player test, an early return when
        // m_20096_ is set, and then the lava-walker and lava-contact tests.
        if (!MorphAbilityHandler.lavaWalkerSurfaceControl()) return;
        if (!(morphosof$self() instanceof Player player)) return;
        LivingEntity self = morphosof$self();
        if (self.m_20096_()) return;
        if (!MorphAbilityHandler.isLavaWalker(player)) return;
        if (!MorphAbilityHandler.hasLavaContact(player)) return;
        // Returns the m_6113_ value unchanged, so the friction argument has no effect in this
        // state.
        cir.setReturnValue(self.m_6113_());
    }

    @Inject(method = "canAttack", at = @At("HEAD"), cancellable = true)
    private void morphosof$canAttack(LivingEntity target, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = morphosof$self();
        if (!(target instanceof Player player)) return;
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(morphCap -> {
            EntityType<?> morphType = morphCap.getCurrentMorph();
            if (morphType == null) return;
            // Refuses the attack when the attacker's m_6095_ type equals the target player's morph
            // type. Only the target's capability is read; the attacker's own state is not checked.
            if (morphType == self.m_6095_()) {
                cir.setReturnValue(false);
            }
        });
    }
}
