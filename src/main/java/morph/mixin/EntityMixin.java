/*
 * Hooks into base entity methods so that a player's active morph changes whether the player can be
 * pushed, which step and swim sounds play, and the eye height for a pose. Each injection runs at
 * the head of its target method and acts only when the entity is a Player. It then either sets a
 * return value or cancels; otherwise the vanilla body runs unchanged. Morph state comes from the
 * morph capability and MorphSoundHandler, and eye height also reads cached values from persistent
 * data and MorphDataCache.
 */
package morph.mixin;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import morph.CobblemonSupport;
import morph.MorphCapabilityProvider;
import morph.MorphDataCache;
import morph.MorphSoundHandler;
import morph.MorphVariant;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntityMixin {

    /**
     * Makes the player unpushable while morphed into any of the three listed entity types. For any
     * other morph, or no morph, the normal result stands.
     */
    @Inject(method = "isPushable", at = @At("HEAD"), cancellable = true)
    private void morphosof$isPushable(CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity)(Object)this;
        if (self instanceof Player player) {
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                EntityType<?> currentMorph = cap.getCurrentMorph();
                if (currentMorph != null && (
                    currentMorph == EntityType.f_20521_ ||
                    currentMorph == EntityType.f_20518_ ||
                    currentMorph == EntityType.f_217015_
                )) {
                    cir.setReturnValue(false);
                }
            });
        }
    }

    /**
     * Sets the minimum gap between morph step sounds. It is measured per player UUID with the wall
     * clock, so it does not depend on tick rate.
     */
    private static final long STEP_COOLDOWN_MS = 400L;
    private static final ConcurrentHashMap<UUID, Long> LAST_STEP_TIME = new ConcurrentHashMap<>();

    @Inject(method = "playStepSound", at = @At("HEAD"), cancellable = true)
    private void morphosof$playStepSound(BlockPos pos, BlockState block, CallbackInfo ci) {
        Entity self = (Entity)(Object)this;
        if (self instanceof Player player) {
            SoundEvent morphStep = MorphSoundHandler.getStepSound(player);
            if (morphStep != null) {
                long now = System.currentTimeMillis();
                // Within 400 ms of the last step that played, the call is cancelled outright, so
                // neither the morph sound nor the vanilla sound plays.
                Long last = LAST_STEP_TIME.get(player.m_20148_());
                if (last != null && (now - last) < STEP_COOLDOWN_MS) {
                    ci.cancel();
                    return;
                }
                LAST_STEP_TIME.put(player.m_20148_(), now);
                // Volume and pitch come from the sound type of the block stepped on and are scaled
                // down: a block with volume 1.0 and pitch 1.0 gives 0.5 and 0.8.
                SoundType soundType = block.m_60827_();
                float volume = soundType.f_56731_;
                float pitch = soundType.f_56732_;
                player.m_5496_(morphStep, volume * 0.5f, pitch * 0.8f);
                // Cancelling stops the vanilla step sound from also playing on top of the morph
                // sound.
                ci.cancel();
            }
        }
    }

    /**
     * Swaps in the morph's swim sound only when MorphSoundHandler returns one.
     */
    @Inject(method = "getSwimSound", at = @At("HEAD"), cancellable = true)
    private void morphosof$getSwimSound(CallbackInfoReturnable<SoundEvent> cir) {
        Entity self = (Entity)(Object)this;
        if (self instanceof Player player) {
            SoundEvent morphSwim = MorphSoundHandler.getSwimSound(player);
            if (morphSwim != null) cir.setReturnValue(morphSwim);
        }
    }

    @Inject(method = "getEyeHeight(Lnet/minecraft/world/entity/Pose;)F", at = @At("HEAD"), cancellable = true)
    private void morphosof$getEyeHeight(Pose pose, CallbackInfoReturnable<Float> cir) {
        Entity self = (Entity)(Object)this;
        if (self instanceof Player player) {
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                EntityType<?> currentMorph = cap.getCurrentMorph();
                // Having no morph, or having the one excluded type, leaves the vanilla eye height.
                if (currentMorph == null || currentMorph == EntityType.f_20532_) return;

                // Player skins: 1.62 eye height (Steve/Alex standard)
                if (cap.getCurrentPlayerMorph() != null) {
                    // A player-skin morph takes priority over every check below and gets the fixed
                    // 1.62.
                    cir.setReturnValue(1.62f);
                    return;
                }

                // NBT fast path — cached eye height
                CompoundTag persist = player.getPersistentData();
                MorphVariant variant = cap.getCurrentVariant();
                // Tag validation — ignore an eye_height cached for a different morph type or variant
                ResourceLocation morphKey = EntityType.m_20613_(currentMorph);
                // A null variant matches only a stored variant tag that equals the empty string.
                // The cached height is used only when both stored tags equal the current morph id
                // and variant key.
                String variantKey = variant != null ? variant.getVariantKey() : "";
                boolean tagsMatch = morphKey != null
                        && persist.m_128461_("morph_dims_type").equals(morphKey.toString())
                        && persist.m_128461_("morph_dims_variant").equals(variantKey);

                if (tagsMatch && persist.m_128441_("morph_eye_height")) {
                    float eh = persist.m_128457_("morph_eye_height");
                    // A cached value of zero or less is ignored and falls through to the computed
                    // path.
                    if (eh > 0) { cir.setReturnValue(eh); return; }
                }

                // Fallback — cached morph data (variant-aware), kept below the hitbox height
                CompoundTag variantNbt = (variant != null && variant.getType() == currentMorph)
                        ? variant.getNbtData() : null;
                // An IsBaby flag in the variant NBT switches the lookup to the baby data.
                boolean isBaby = variantNbt != null && variantNbt.m_128471_("IsBaby");
                MorphDataCache.MorphData data = isBaby
                        ? MorphDataCache.getBabyData(currentMorph, player.m_9236_())
                        : MorphDataCache.getDataForVariant(currentMorph, player.m_9236_(), variantNbt);
                // If no cached data exists for the morph, the vanilla eye height is kept.
                if (data != null) {
                    float variantScale = (variant != null && variant.getType() == currentMorph)
                            ? MorphVariant.variantSizeScale(variant) : 1.0f;
                    float dimsH = currentMorph.m_20680_().f_20378_ * variantScale;
                    if (variant != null && variant.getType() == currentMorph
                            && CobblemonSupport.isCobblemonType(currentMorph)) {
                        // For Cobblemon types, the height from the variant's own dimensions
                        // replaces the scaled type height, and variantScale is not applied to it.
                        EntityDimensions cd = CobblemonSupport.variantDimensions(variantNbt);
                        if (cd != null) dimsH = cd.f_20378_;
                    }
                    // With eyeHeight 0, height 2.0 and scale 1, rawEye is 1.7. A dimsH of 1.8 caps
                    // it at 1.7, so 1.7 is returned, while a dimsH of 0.5 caps it at 0.4. The
                    // result never drops below 0.1.
                    float rawEye = (data.eyeHeight > 0 ? data.eyeHeight : data.height * 0.85f) * variantScale;
                    float maxEye = Math.max(0.1f, dimsH - 0.1f);
                    cir.setReturnValue(Math.max(0.1f, Math.min(rawEye, maxEye)));
                }
            });
        }
    }
}
