package morph;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

public class MorphAnimationTickHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Entity types whose tick has already thrown. Both catch blocks in tickLivingForAnimation
     * share this set, so each type is logged at most once while the game runs.
     */
    private static final Set<EntityType<?>> warnedTypes = new HashSet<>();

    /**
     * Keyed by player entity id. In the mob branch the stored value is the smoothing base for the
     * next tick, and getPrevAttackAnim exposes it to other code.
     */
    private static final Map<Integer, Float> prevAttackAnim = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> prevSwingTime = new ConcurrentHashMap<>();

    /**
     * The cached Field with its Resolved flag. The flag tells "not yet looked up" apart from
     * "looked up and absent", so a failed lookup is not retried on every tick.
     */
    private static Field walkPosField = null;
    private static boolean walkPosFieldResolved = false;

    private static Field walkSpeedField = null;
    private static boolean walkSpeedFieldResolved = false;

    private static Field walkSpeedOldField = null;
    private static boolean walkSpeedOldFieldResolved = false;

    /**
     * On the first call the field is looked up on the class of this entity's f_267362_ value,
     * first as "f_267358_" and then as "position". That Field is then reused for every later
     * entity. Returns 0 when neither name exists or the read throws.
     */
    private static float getWalkPosition(LivingEntity entity) {
        if (!walkPosFieldResolved) {
            try {
                walkPosField = entity.f_267362_.getClass().getDeclaredField("f_267358_");
                walkPosField.setAccessible(true);
            } catch (NoSuchFieldException e1) {
                try {
                    walkPosField = entity.f_267362_.getClass().getDeclaredField("position");
                    walkPosField.setAccessible(true);
                } catch (NoSuchFieldException e2) {
                    walkPosField = null;
                    LOGGER.warn("[Morph] WalkAnimationState.position field not found (SRG + mapped fallback failed)");
                }
            }
            // Set even when both lookups failed, so the warning above is logged only once.
            walkPosFieldResolved = true;
        }
        if (walkPosField == null) return 0f;
        try { return walkPosField.getFloat(entity.f_267362_); } catch (Exception e) { return 0f; }
    }

    /**
     * Does nothing until a getWalkPosition call has resolved the field. Every caller passes a
     * getter result as the argument, and Java evaluates that argument first, so the lookup has
     * always run by then. Write failures are ignored.
     */
    private static void setWalkPosition(LivingEntity entity, float pos) {
        if (walkPosField == null) return;
        try { walkPosField.setFloat(entity.f_267362_, pos); } catch (Exception ignored) {}
    }

    /**
     * Same one-time lookup as getWalkPosition, trying "f_267371_" and then "speed". Unlike the
     * position lookup, a failure here is not logged.
     */
    private static float getWalkSpeed(LivingEntity entity) {
        if (!walkSpeedFieldResolved) {
            try {
                walkSpeedField = entity.f_267362_.getClass().getDeclaredField("f_267371_");
                walkSpeedField.setAccessible(true);
            } catch (NoSuchFieldException e1) {
                try { walkSpeedField = entity.f_267362_.getClass().getDeclaredField("speed"); walkSpeedField.setAccessible(true); }
                catch (NoSuchFieldException e2) { walkSpeedField = null; }
            }
            walkSpeedFieldResolved = true;
        }
        if (walkSpeedField == null) return 0f;
        try { return walkSpeedField.getFloat(entity.f_267362_); } catch (Exception e) { return 0f; }
    }

    private static void setWalkSpeed(LivingEntity entity, float speed) {
        if (walkSpeedField == null) return;
        try { walkSpeedField.setFloat(entity.f_267362_, speed); } catch (Exception ignored) {}
    }

    /**
     * Same pattern for "f_267406_" or "speedOld", again with no log message on failure.
     */
    private static float getWalkSpeedOld(LivingEntity entity) {
        if (!walkSpeedOldFieldResolved) {
            try {
                walkSpeedOldField = entity.f_267362_.getClass().getDeclaredField("f_267406_");
                walkSpeedOldField.setAccessible(true);
            } catch (NoSuchFieldException e1) {
                try { walkSpeedOldField = entity.f_267362_.getClass().getDeclaredField("speedOld"); walkSpeedOldField.setAccessible(true); }
                catch (NoSuchFieldException e2) { walkSpeedOldField = null; }
            }
            walkSpeedOldFieldResolved = true;
        }
        if (walkSpeedOldField == null) return 0f;
        try { return walkSpeedOldField.getFloat(entity.f_267362_); } catch (Exception e) { return 0f; }
    }

    private static void setWalkSpeedOld(LivingEntity entity, float speedOld) {
        if (walkSpeedOldField == null) return;
        try { walkSpeedOldField.setFloat(entity.f_267362_, speedOld); } catch (Exception ignored) {}
    }

    /**
     * Copies all three walk values unscaled, with each getter running before its setter. The
     * player branch uses this. The mob branch copies the same values in tickLivingForAnimation,
     * but with the speed multiplied.
     */
    private static void syncWalkAnimation(LivingEntity source, LivingEntity target) {
        setWalkPosition(target, getWalkPosition(source));
        setWalkSpeed(target, getWalkSpeed(source));
        setWalkSpeedOld(target, getWalkSpeedOld(source));
    }

    // ---- useItemRemaining reflection ----

    private static Field useItemRemainingField = null;
    /**
     * The lookup runs against LivingEntity.class itself rather than a runtime class, so one Field
     * serves every subclass.
     */
    private static boolean useItemRemainingFieldResolved = false;

    private static void resolveUseItemRemainingField() {
        if (useItemRemainingFieldResolved) return;
        try {
            useItemRemainingField = LivingEntity.class.getDeclaredField("f_20918_");
            useItemRemainingField.setAccessible(true);
        } catch (NoSuchFieldException e1) {
            try {
                useItemRemainingField = LivingEntity.class.getDeclaredField("useItemRemaining");
                useItemRemainingField.setAccessible(true);
            } catch (NoSuchFieldException e2) {
                useItemRemainingField = null;
                LOGGER.warn("[Morph] LivingEntity.useItemRemaining field not found (SRG + mapped fallback failed)");
            }
        }
        useItemRemainingFieldResolved = true;
    }

    /**
     * Acts only while source.m_6117_() is true. It writes the source's m_21212_() value straight
     * into the target's field, so the target's countdown matches the source's instead of running
     * on its own.
     */
    private static void syncUseItemRemaining(LivingEntity source, LivingEntity target) {
        resolveUseItemRemainingField();
        if (useItemRemainingField == null) return;
        if (!source.m_6117_()) return;
        try {
            int remaining = source.m_21212_();
            useItemRemainingField.setInt(target, remaining);
        } catch (Exception ignored) {}
    }

    // ---- sleepingPos ----

    private static void setSleepingPos(LivingEntity target, BlockPos bedPos) {
        // Each failure is logged at warn level on every call. Nothing limits these to once per
        // type, unlike the tick warnings.
        try {
            target.m_21250_(bedPos);
            LOGGER.debug("[Morph] Set sleepingPos to {} for entity type {}", bedPos, target.m_6095_());
        } catch (Exception e) {
            LOGGER.warn("[Morph] Failed to set sleepingPos for entity {}: {}",
                target.m_6095_(), e.getMessage());
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Returning on the START phase means the sync runs exactly once per client tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded there are no players to sync.
        if (mc.f_91073_ == null) return;

        for (Player player : mc.f_91073_.m_6907_()) {
            int playerId = player.m_19879_();
            IMorphCapability cap = player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .orElse(null);
            if (cap == null) continue;

            // ---- Player morph (fake PlayerModel) ----
            PlayerMorphData playerMorph = cap.getCurrentPlayerMorph();
            // A player morph wins over a mob morph. This branch always ends in continue, even when
            // ensureFakePlayer returns null, so the mob branch never runs for this player.
            if (playerMorph != null) {
                var data = RenderHandler.ensureFakePlayer(player, playerMorph);
                if (data == null) continue;

                net.minecraft.client.player.AbstractClientPlayer fakePlayer = data.fakePlayer;

                // Walking animation
                syncWalkAnimation(player, fakePlayer);

                // Attack anim
                fakePlayer.f_20911_ = player.f_20911_;
                fakePlayer.f_20913_ = player.f_20913_;
                fakePlayer.f_20912_ = player.f_20912_;
                fakePlayer.f_20920_ = player.f_20920_;
                fakePlayer.f_20921_ = player.f_20921_;

                // This is the value just copied from the player, unsmoothed, unlike the mob branch
                // below.
                prevAttackAnim.put(playerId, fakePlayer.f_20921_);
                prevSwingTime.put(playerId, player.f_20913_);

                // Item use: sync use item
                if (player.m_6117_()) {
                    InteractionHand hand = player.m_7655_();
                    ItemStack playerStack = player.m_21120_(hand);
                    ItemStack fakeStack = fakePlayer.m_21120_(hand);
                    // The fake's use is restarted only when it is not using the player's hand or
                    // holds a different item by m_41728_. If the player keeps using the same item,
                    // the fake's ongoing use is left alone and only the remaining count is synced.
                    // Switching hands copies the stack again and calls m_6672_ anew.
                    boolean sameHand = fakePlayer.m_6117_() && fakePlayer.m_7655_() == hand;
                    boolean sameItem = sameHand && ItemStack.m_41728_(playerStack, fakeStack);
                    if (!sameHand || !sameItem) {
                        fakePlayer.m_21008_(hand, playerStack.m_41777_());
                        fakePlayer.m_6672_(hand);
                    }
                    syncUseItemRemaining(player, fakePlayer);
                } else if (fakePlayer.m_6117_()) {
                    // When the player has stopped using an item but the fake has not, the fake's
                    // use is ended so it cannot keep animating.
                    fakePlayer.m_5810_();
                }

                // Posture
                fakePlayer.m_20124_(player.m_20089_());

                // Sleeping position
                if (player.m_5803_() && player.m_21257_().isPresent()) {
                    // The fake's position is cleared whenever the player lacks either condition,
                    // so a position left over from an earlier tick never stays.
                    setSleepingPos(fakePlayer, player.m_21257_().get());
                } else {
                    fakePlayer.m_21258_();
                }

                // Shift / sprint
                fakePlayer.m_20260_(player.m_6144_());
                fakePlayer.m_6858_(player.m_20142_());
                fakePlayer.m_20282_(player.m_6069_());
                fakePlayer.m_6853_(player.m_20096_());

                // Equipment
                fakePlayer.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, player.m_21120_(InteractionHand.MAIN_HAND));
                fakePlayer.m_8061_(net.minecraft.world.entity.EquipmentSlot.OFFHAND, player.m_21120_(InteractionHand.OFF_HAND));
                ItemStack headItem = player.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD);
                // This head item is not passed on to the fake player; its head slot stays empty.
                if (headItem.m_41720_() == net.minecraft.world.item.Items.f_42680_) {
                    fakePlayer.m_8061_(net.minecraft.world.entity.EquipmentSlot.HEAD, net.minecraft.world.item.ItemStack.f_41583_);
                } else {
                    fakePlayer.m_8061_(net.minecraft.world.entity.EquipmentSlot.HEAD, headItem);
                }
                fakePlayer.m_8061_(net.minecraft.world.entity.EquipmentSlot.CHEST, player.m_6844_(net.minecraft.world.entity.EquipmentSlot.CHEST));
                fakePlayer.m_8061_(net.minecraft.world.entity.EquipmentSlot.LEGS, player.m_6844_(net.minecraft.world.entity.EquipmentSlot.LEGS));
                fakePlayer.m_8061_(net.minecraft.world.entity.EquipmentSlot.FEET, player.m_6844_(net.minecraft.world.entity.EquipmentSlot.FEET));

                // Tick count
                fakePlayer.f_19797_ = player.f_19797_;

                fakePlayer.m_146867_();

                // Previous rotations copied afterwards so they're not overwritten
                fakePlayer.f_19859_ = player.f_19859_;
                fakePlayer.f_19860_ = player.f_19860_;
                fakePlayer.f_20884_ = player.f_20884_;
                fakePlayer.f_20886_ = player.f_20886_;

                // Skips the mob-morph path for this player.
                continue;
            }

            // ---- Mob morph (fake EntityType entity) ----
            EntityType<?> morphType = cap.getCurrentMorph();
            if (morphType == null) continue;

            // Returns to the loop when the result is not a LivingEntity, which includes null,
            // since instanceof is false for null.
            Entity fake = RenderHandler.ensureFakeEntity(player, morphType);
            if (!(fake instanceof LivingEntity livingFake)) continue;

            MorphVariant variant = cap.getCurrentVariant();
            // Only apply variant NBT when it actually belongs to the current morph type.
            // Without this guard, stale variant data from a previous different morph
            // would be applied onto the new entity.
            if (variant != null && variant.getType() == morphType) {
                MorphVariantHandler.applyVariantToEntity(livingFake, morphType, variant.getNbtData());
            }

            // Attack animation
            livingFake.f_20911_ = player.f_20911_;
            livingFake.f_20913_ = player.f_20913_;
            livingFake.f_20912_ = player.f_20912_;

            // While the player's f_20911_ is set and f_20913_ is positive, the fake's f_20921_
            // moves halfway from the last stored value toward f_20913_ / 6. For example, a stored
            // 0.2 with f_20913_ = 3 gives a target of 0.5, so 0.2 + (0.5 − 0.2) × 0.5 = 0.35.
            // Otherwise it drops straight to 0.
            if (player.f_20911_ && player.f_20913_ > 0) {
                float prev = prevAttackAnim.getOrDefault(playerId, 0f);
                float target = player.f_20913_ / 6.0f;
                livingFake.f_20921_ = prev + (target - prev) * 0.5f;
            } else {
                livingFake.f_20921_ = 0f;
            }

            // The smoothed value is stored here. tickLivingForAnimation later overwrites the
            // fake's f_20921_ with the plain ratio, so the next tick smooths from this stored
            // value and not from the fake's final field.
            prevAttackAnim.put(playerId, livingFake.f_20921_);
            prevSwingTime.put(playerId, player.f_20913_);

            // Item use: sync use item
            if (player.m_6117_()) {
                InteractionHand hand = player.m_7655_();
                ItemStack playerStack = player.m_21120_(hand);
                ItemStack fakeStack = livingFake.m_21120_(hand);
                // Same restart-only-on-change rule as in the player branch: the stack is copied
                // and use begins only when the hand or the item differs.
                boolean sameHand = livingFake.m_6117_() && livingFake.m_7655_() == hand;
                boolean sameItem = sameHand && ItemStack.m_41728_(playerStack, fakeStack);
                if (!sameHand || !sameItem) {
                    livingFake.m_21008_(hand, playerStack.m_41777_());
                    livingFake.m_6672_(hand);
                }
                syncUseItemRemaining(player, livingFake);
            } else if (livingFake.m_6117_()) {
                livingFake.m_5810_();
            }

            // Posture
            livingFake.m_20124_(player.m_20089_());

            // Sleeping position
            if (player.m_5803_() && player.m_21257_().isPresent()) {
                // As in the player branch, the fake's position is cleared in every other case.
                setSleepingPos(livingFake,
                    player.m_21257_().get());
            } else {
                livingFake.m_21258_();
            }

            // Shift / sprint
            livingFake.m_20260_(player.m_6144_());
            livingFake.m_6858_(player.m_20142_());
            livingFake.m_20282_(player.m_6069_());
            livingFake.m_6853_(player.m_20096_());

            // Camel: follow the player's sneaking state
            if (morphType == EntityType.f_243976_ && livingFake instanceof net.minecraft.world.entity.animal.camel.Camel camelFake) {
                // Runs on every tick, not only when sneaking changes, so the camel's state is set
                // again each tick.
                if (player.m_6144_()) camelFake.m_245138_(); else camelFake.m_246761_();
            }

            // Tick count
            livingFake.f_19797_ = player.f_19797_;

            // Old position and rotation first, as in the player-morph branch, so the previous
            // rotations copied below are kept.
            livingFake.m_146867_();

            // Copy yaw/pitch and body/head rotation
            livingFake.m_146922_(player.m_146908_());
            // Yaw and pitch are set through the setters, and body and head yaw through their
            // fields. All of this comes after m_146867_() so that nothing resets these values
            // before render.
            livingFake.m_146926_(player.m_146909_());
            livingFake.f_20883_ = player.f_20883_; // body yaw
            livingFake.f_20885_ = player.f_20885_; // head yaw
            livingFake.f_20884_ = player.f_20884_; // body yaw prev
            livingFake.f_20886_ = player.f_20886_; // head yaw prev

            // Previous yaw/pitch
            livingFake.f_19859_ = player.f_19859_;
            livingFake.f_19860_ = player.f_19860_;

            // Equipment: mirror the player's hands, or give the mob its default held item
            // when both hands are empty; armor always follows the player.
            syncMobDefaultEquipment(player, livingFake);

            // Movement goes to the Cobblemon fake before it is ticked. The species comes from the
            // current variant's NBT whenever a variant exists, and is an empty string when none is
            // set.
            if (CobblemonSupport.isCobblemonType(morphType)) {
                String cobbleSpecies = variant != null ? CobblemonSupport.speciesIdFromEntityNbt(variant.getNbtData())
                    : "";
                CobblemonSupport.syncMovementToFake(player, livingFake, cobbleSpecies);
            }

            // Ticked only after all state above is copied, so the fake's own tick sees the
            // player's flags, rotation and equipment. Swing and walk values the tick might change
            // are restored afterwards inside the method.
            tickLivingForAnimation(player, livingFake);

            // MCA entity: panic state sync
            {
                McaSupport.syncPanic(player, livingFake);
            }

            // The player's water state is updated for every mob morph, but only WaterAnimal fakes
            // receive it.
            RenderHandler.updateWaterState(player);
            if (livingFake instanceof WaterAnimal) {
                RenderHandler.applyWaterStateToFake(livingFake, RenderHandler.isWaterState(player.m_20148_()));
            }

            // Pufferfish inflation: scale puffState based on nearby hostile and other mobs
            if (morphType == EntityType.f_20516_ && livingFake instanceof net.minecraft.world.entity.animal.Pufferfish puf) {
                // hostileNear needs a Monster within a box inflated by 4 that passes m_6084_,
                // fails m_5833_ and has m_20280_ to the player below 16. anyNear accepts any
                // non-player living entity other than the player itself, in a box inflated by 6.5,
                // with m_20280_ below 42.
                boolean hostileNear = !player.m_9236_()
                    .m_6443_(net.minecraft.world.entity.monster.Monster.class,
                        player.m_20191_().m_82400_(4.0D), e -> e.m_6084_() && !e.m_5833_() && e.m_20280_(player) < 16.0D)
                    .isEmpty();

                boolean anyNear = !player.m_9236_()
                    .m_6443_(net.minecraft.world.entity.LivingEntity.class,
                        player.m_20191_().m_82400_(6.5D), e -> e.m_6084_() && e != player && !(e instanceof Player) && e.m_20280_(player) < 42.0D)
                    .isEmpty();

                // The target is 2 for a hostile, 1 for any other mob, else 0. The puff state moves
                // at most one step per tick toward it: from 0 with target 2 it goes to 1 this tick
                // and 2 the next, and from 2 with target 0 it falls 2 → 1 → 0.
                int target = hostileNear ? 2 : anyNear ? 1 : 0;
                int cur = puf.m_29631_();
                if (cur < target) {
                    puf.m_29618_(Math.min(target, cur + 1));
                } else if (cur > target) {
                    puf.m_29618_(Math.max(target, cur - 1));
                }
            }

            // Cobblemon: sync state animations onto the fake
            if (CobblemonSupport.isCobblemonType(morphType)) {
                // Runs after the fake's tick and the pufferfish step, so state animations are
                // applied last, before the bridge hook. The species rule is the same as for the
                // movement sync.
                String cobbleSpecies = variant != null ? CobblemonSupport.speciesIdFromEntityNbt(variant.getNbtData())
                    : "";
                CobblemonSupport.syncStateAnimations(player, livingFake, cobbleSpecies);
            }

            // Let modded animation handling run against the fake.
            ModdedMorphAnimationBridge.onTick(player, livingFake);
        }
    }

    /**
     * Gives the fake the player's velocity, runs the fake's own tick, then writes swing and walk
     * values back from the player. The walk speed is scaled by MorphEntityTuning and, for
     * Cobblemon types, by a species factor. tickOk becomes false if either the fake's tick or
     * anything else here throws. markTickOk is called exactly once per call, whatever happens.
     */
    private static void tickLivingForAnimation(Player player, LivingEntity livingFake) {
        boolean tickOk = true;
        try {
            livingFake.m_20256_(player.m_20184_());

            // Saved from the player rather than from the fake, so the values restored after the
            // tick follow the player whatever the fake's tick did to its own fields.
            int savedSwingTime = player.f_20913_;
            boolean savedSwinging = player.f_20911_;
            float savedAttackAnim = livingFake.f_20921_;

            // Guard against exceptions from the fake entity's tick
            try {
                // Throwable is caught, so errors are caught as well as exceptions. A failing tick
                // marks tickOk false, but the Cobblemon, Hydra, swing and walk steps below still
                // run.
                livingFake.m_8119_();
            } catch (Throwable t) {
                tickOk = false;
                if (!warnedTypes.contains(livingFake.m_6095_())) {
                    LOGGER.warn("[Morph] entity tick exception ({}): {}",
                        livingFake.m_6095_().m_147048_(), t.getMessage());
                    warnedTypes.add(livingFake.m_6095_());
                }
            }

            // Cobblemon: scale animation timing per species and play the cry on species change
            if (CobblemonSupport.isCobblemonType(livingFake.m_6095_())) {
                // The species is read again from the capability. It is an empty string when the
                // capability is absent or no variant is set.
                String species = player.getCapability(MorphCapabilityProvider.MORPH_CAP).map(c ->
                    c.getCurrentVariant() != null
                        ? CobblemonSupport.speciesIdFromEntityNbt(c.getCurrentVariant().getNbtData())
                        : "").orElse("");
                CobblemonSupport.applyAnimationTimeScale(player, livingFake,
                    CobblemonSupport.walkAnimSpeedScale(species));
                CobblemonSupport.playCryOnSpeciesChange(player, species);
            }

            // Hydra: force the breathing state while the ability key is held
            if (livingFake.getClass().getName().contains("EntityHydra")
                    && MorphEventHandler.isAbilityKeyHeld(player.m_20148_())) {
                // getField finds only public fields, inherited ones included, and it runs on every
                // tick. The first element of each array is forced. A missing field throws and is
                // ignored, so any later fields in this block stay unchanged.
                try {
                    java.lang.reflect.Field fBreath = livingFake.getClass().getField("isBreathing");
                    Object breathArr = fBreath.get(livingFake);
                    if (breathArr instanceof boolean[] ba && ba.length > 0) ba[0] = true;
                    java.lang.reflect.Field fProg = livingFake.getClass().getField("breathProgress");
                    Object progArr = fProg.get(livingFake);
                    if (progArr instanceof float[] fa && fa.length > 0) fa[0] = 1.0F;
                    java.lang.reflect.Field fPrev = livingFake.getClass().getField("prevBreathProgress");
                    Object prevArr = fPrev.get(livingFake);
                    if (prevArr instanceof float[] fa && fa.length > 0) fa[0] = 1.0F;
                } catch (Throwable ignored) {}
            }

            // Puts back the player's swing values in case the fake's tick changed them.
            livingFake.f_20913_ = savedSwingTime;
            livingFake.f_20911_ = savedSwinging;
            livingFake.f_20912_ = player.f_20912_;

            // Unsmoothed here: f_20913_ = 3 gives 0.5, and a player not swinging gives 0.
            if (player.f_20911_ && player.f_20913_ > 0) {
                livingFake.f_20921_ = player.f_20913_ / 6.0f;
            } else {
                livingFake.f_20921_ = 0f;
            }

            // Walk position and speedOld are copied as they are. Only the speed is scaled: a
            // multiplier of 1.5 with a player speed of 0.4 gives the fake 0.6.
            EntityType<?> walkType = livingFake.m_6095_();
            // Per-type walk animation speed multiplier
            float walkSpeedMult = MorphEntityTuning.getAnimSpeedMult(walkType);

            // Additional per-species multiplier for Cobblemon
            if (CobblemonSupport.isCobblemonType(walkType)) {
                String walkSpecies = player.getCapability(MorphCapabilityProvider.MORPH_CAP).map(c ->
                    c.getCurrentVariant() != null
                        ? CobblemonSupport.speciesIdFromEntityNbt(c.getCurrentVariant().getNbtData())
                        : "").orElse("");
                // Multiplies onto the per-type factor, so a type factor of 2 and a species factor
                // of 0.5 together give 1.
                walkSpeedMult *= CobblemonSupport.animationSpeedMultiplier(walkSpecies);
            }

            setWalkPosition(livingFake, getWalkPosition(player));
            setWalkSpeed(livingFake, getWalkSpeed(player) * walkSpeedMult);
            setWalkSpeedOld(livingFake, getWalkSpeedOld(player));

        } catch (Throwable t) {
            // Catches failures outside the inner tick call, such as in the Cobblemon helpers or
            // the tuning lookup. These are logged once per type through the same warnedTypes set.
            tickOk = false;
            if (!warnedTypes.contains(livingFake.m_6095_())) {
                LOGGER.warn("[Morph] tickLivingForAnimation exception ({}): {}",
                    livingFake.m_6095_().m_147048_(), t.getMessage());
                warnedTypes.add(livingFake.m_6095_());
            }
        }

        // Record whether this tick succeeded for ModdedMorphAnimationBridge
        ModdedMorphAnimationBridge.markTickOk(player.m_19879_(), tickOk);
    }

    /**
     * The hands follow the player when either hand holds something. Only when both are empty does
     * the mob get a fixed default item, and the armor slots always follow the player.
     */
    private static void syncMobDefaultEquipment(Player player, LivingEntity livingFake) {
        net.minecraft.world.item.ItemStack playerMain = player.m_21120_(InteractionHand.MAIN_HAND);
        net.minecraft.world.item.ItemStack playerOff = player.m_21120_(InteractionHand.OFF_HAND);

        // Whether the player holds anything in either hand
        boolean playerHasItem = !playerMain.m_41619_() || !playerOff.m_41619_();

        // No default-item branch or armor copy runs past this return.
        net.minecraft.world.entity.EntityType<?> type = livingFake.m_6095_();
        if (type == null) return;

        // Five groups of entity types get a new stack of a fixed item in the main hand with the
        // offhand cleared. Every other type has both hands cleared. If the player holds only an
        // offhand item, playerHasItem is true and the else branch mirrors both hands, leaving the
        // main hand empty.
        if (!playerHasItem) {
            // Empty hands: give the mob its usual held item
            if (type == net.minecraft.world.entity.EntityType.f_20524_ || type == net.minecraft.world.entity.EntityType.f_20481_) {
                livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42411_));
                livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.OFFHAND, net.minecraft.world.item.ItemStack.f_41583_);
            } else if (type == net.minecraft.world.entity.EntityType.f_20497_) {
                livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42425_));
                livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.OFFHAND, net.minecraft.world.item.ItemStack.f_41583_);
            } else if (type == net.minecraft.world.entity.EntityType.f_20511_ || type == net.minecraft.world.entity.EntityType.f_20512_) {
                livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42430_));
                livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.OFFHAND, net.minecraft.world.item.ItemStack.f_41583_);
            } else if (type == net.minecraft.world.entity.EntityType.f_20513_) {
                livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42717_));
                livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.OFFHAND, net.minecraft.world.item.ItemStack.f_41583_);
            } else if (type == net.minecraft.world.entity.EntityType.f_20493_) {
                livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42386_));
                livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.OFFHAND, net.minecraft.world.item.ItemStack.f_41583_);
            } else {
                livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, net.minecraft.world.item.ItemStack.f_41583_);
                livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.OFFHAND, net.minecraft.world.item.ItemStack.f_41583_);
            }
        } else {
            // Player holds something — mirror both hands
            livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, playerMain.m_41777_());
            // Both hands receive m_41777_() results, unlike the player branch, which passes the
            // player's stacks directly.
            livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.OFFHAND, playerOff.m_41777_());
        }

        // Armor from player inventory
        livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.HEAD, player.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD));
        livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.CHEST, player.m_6844_(net.minecraft.world.entity.EquipmentSlot.CHEST));
        livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.LEGS, player.m_6844_(net.minecraft.world.entity.EquipmentSlot.LEGS));
        livingFake.m_8061_(net.minecraft.world.entity.EquipmentSlot.FEET, player.m_6844_(net.minecraft.world.entity.EquipmentSlot.FEET));
    }

    // ---- Public accessors ----

    public static float getPrevAttackAnim(int playerId) { return prevAttackAnim.getOrDefault(playerId, 0f); }
    /**
     * Both accessors return 0 for an id that has no entry, whether it was never recorded or was
     * removed by clearPlayer.
     */
    public static int getPrevSwingTime(int playerId) { return prevSwingTime.getOrDefault(playerId, 0); }

    /**
     * Removes everything this class keeps for one entity id, plus Cobblemon's per-entity animation
     * scale and state animations. Without this call the entries remain after the player leaves.
     */
    public static void clearPlayer(int entityId) {
        prevAttackAnim.remove(entityId);
        prevSwingTime.remove(entityId);
        CobblemonSupport.clearAnimScale(entityId);
        CobblemonSupport.clearStateAnimations(entityId);
    }
}
