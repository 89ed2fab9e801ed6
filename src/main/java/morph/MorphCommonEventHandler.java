/*
 * Forge event handlers that turn a player's morph capability (current EntityType, variant and
 * optional player-morph) into gameplay: a size and eye-height override, per-tick environment
 * effects, damage changes, an ability key that dispatches on the registry path, a claw-grab carry
 * system, a locked-on guardian laser and a timed dragon breath stream. onPlayerTick is the hub. At
 * END phase it advances the laser, the projectile cleanup, environment checks, the ability latch,
 * the stream and any carried entities. The attack and hurt handlers read the same maps to rescale
 * or cancel hits. All state that lasts across ticks lives in static UUID-keyed concurrent maps
 * plus one static flag, shared by every player and level, and clearPlayer drops one player's
 * entries.
 */
package morph;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import morph.handler.MorphCreeperHandler;
import morph.handler.MorphGuardianHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

public class MorphCommonEventHandler {
    /**
     * Used only by clearPlayer, to warn when a handler's cleanup throws.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Per-player countdown read in onPlayerTick while morphed as EntityType.f_20566_. Each tick
     * with f_46443_ false subtracts one; on reaching zero the persistent "enderman_anger" key is
     * removed, while the zero entry stays until the morph changes or clearPlayer runs.
     */
    private static final Map<UUID, Integer> endermanAngerLevel = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Per-player tick counter. While an entry exists, onLivingHurt_SugarBoost heals 4.0 on every
     * positive hit. onPlayerTick counts it down and removes it on the tick after it reaches zero.
     */
    private static final Map<UUID, Integer> sugarBoostCooldown = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Ability key state from the previous tick, so executeAbility fires on a rising edge. After a
     * fire, the key is reset in MorphManager and false is stored here, so MorphManager must report
     * a new press before the ability can fire again.
     */
    private static final Map<UUID, Boolean> abilityKeyLatch = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Cooldown key shared by all three dragon stream types and kept apart from the registry-path
     * keys that executeAbility checks. startDragonStreamAuto tests it and finishDragonStream sets
     * it.
     */
    private static final String DRAGON_STREAM_CD = "dragon_breath_stream";
    /**
     * Auto stream length: 20 * 8 = 160 ticks, after which tickDragonStream ends the stream.
     */
    private static final int DRAGON_STREAM_AUTO_TICKS = 20 * 8;
    /**
     * Ticks elapsed in the current stream. The key's presence marks a stream as running, which
     * startDragonStreamAuto uses to refuse a second start.
     */
    private static final Map<UUID, Integer> dragonStreamTicks = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Whether the cooldown message was already shown during the current cooldown, so repeated
     * presses show it once; cleared when a stream starts or finishes.
     */
    private static final Map<UUID, Boolean> dragonStreamWarned = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * True while an auto stream runs; tickDragonStream returns at once for a player without it.
     */
    private static final Map<UUID, Boolean> dragonStreamAuto = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Carrier UUID to the entities it holds, in carry order; the list index decides each entity's
     * slot in tickDragonGrab. Lists are created in onGrabEntity, and release paths and
     * tickDragonGrab remove the entry once it is empty.
     */
    private static final Map<UUID, List<Entity>> dragonGrabbed = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Entity UUID to the game time until which onLivingHurt scales that entity's damage to 40%.
     * grantReleaseResistance writes it 60 ticks ahead on every release.
     */
    private static final Map<UUID, Long> releaseResistUntil = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Entity UUID to the remaining ticks of positional jitter in tickDragonGrab. It is set after a
     * successful shake hit or a struggle and counted down by one per placement.
     */
    private static final Map<UUID, Integer> carriedShakeFx = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Entity UUID to the game time of its next struggle; scheduleNextStruggle prunes the map once
     * it holds more than 512 entries.
     */
    private static final Map<UUID, Long> carriedNextStruggle = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Set to true only around the shake damage call in tickDragonGrab and reset in a finally
     * block. onLivingAttack and onLivingHurt read it so the carrier's own shake gets past the
     * protection they give carried entities.
     */
    private static boolean shakeDamageInProgress = false;

    /**
     * Player UUID to that player's running beam. onLivingHurt removes the entry when that player
     * is hurt, which interrupts the beam.
     */
    public static final Map<UUID, GuardianLaserData> activeLasers = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Consecutive ticks a water-type morph has spent out of water, incremented only when f_46443_
     * is false. Once the count reaches the morph's air budget it drives 2.0 damage.
     */
    private static final Map<UUID, Integer> AQUATIC_LAND_TICKS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Projectile UUID to the game time at which a morph ability spawned it, written by
     * markMorphShot. tickShotCleanup discards projectiles older than MORPH_SHOT_MAX_AGE.
     */
    private static final Map<UUID, Long> MORPH_SHOT_FIRED_AT = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * 20 * 6 = 120 ticks.
     */
    private static final long MORPH_SHOT_MAX_AGE = 20L * 6L;

    /**
     * Whether the troll morph is currently stone. trollSunStone uses the previous value so it
     * messages only on a change, and onLivingHurt scales damage to 20% while the value is true.
     */
    private static final Map<UUID, Boolean> TROLL_STONE_STATE = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Cached reflective handle, filled by amEagleIdleSound on its first successful lookup.
     */
    private static java.lang.reflect.Field AM_EAGLE_IDLE_FIELD;

    /**
     * A fixed identifier, so applyDragonStreamSpeed and removeDragonStreamSpeed always find and
     * replace the same speed modifier.
     */
    private static final UUID DRAGON_STREAM_SPEED_UUID =
            UUID.fromString("a3c9f0d2-4e6b-4f8a-9c1d-2e5b7a4f0c31");

    /**
     * Per-player inflation step (0, 1 or 2) for the EntityType.f_20516_ morph. tickPufferfish
     * moves it one step per tick toward a target and mirrors it into persistent data.
     */
    private static final Map<UUID, Integer> PUFFER_STATE = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Overrides a player's size and eye height from its morph. A player-morph uses
     * EntityType.f_20532_'s dimensions with eye height 1.62. Otherwise, dimensions stored in
     * persistent data are used when they are positive and tagged with the current type id and
     * variant key. Failing that, MorphDataCache data is scaled by the variant, replaced by dragon
     * age data or Cobblemon dimensions when present, and the eye is capped 0.10 below the top.
     * Every path ends with the eye at most the height minus 0.01.
     */
    @SubscribeEvent
    public static void onEntitySize(net.minecraftforge.event.entity.EntityEvent.Size event) {
        if (!(event.getEntity() instanceof Player player)) return;

        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morphType = cap.getCurrentMorph();
            PlayerMorphData playerMorph = cap.getCurrentPlayerMorph();
            // A player-morph takes precedence over any stored type. The type is set here too, so
            // the null check below passes.
            if (playerMorph != null) morphType = EntityType.f_20532_;
            if (morphType == null) return;

            EntityDimensions morphDims;
            float eyeHeight;

            if (playerMorph != null) {
                morphDims = EntityType.f_20532_.m_20680_();
                eyeHeight = 1.62F;
            } else {
            net.minecraft.nbt.CompoundTag persist = player.getPersistentData();
            float pWidth = persist.m_128457_("morph_width");
            float pHeight = persist.m_128457_("morph_height");
            float pEye = persist.m_128457_("morph_eye_height");

            ResourceLocation expectedTypeId = morphType != null ? EntityType.m_20613_(morphType) : null;
            MorphVariant currentVariantForDims = cap.getCurrentVariant();
            String expectedVariantKey = currentVariantForDims != null ? currentVariantForDims.getVariantKey() : "";
            // Persisted sizes are trusted only when both stored tags match the live morph, so a
            // size left from a previous type or variant falls through to recomputation. With no
            // variant, the expected variant key is empty.
            boolean persistedDimsAreCurrent =
                expectedTypeId != null
                && persist.m_128461_("morph_dims_type").equals(expectedTypeId.toString())
                && persist.m_128461_("morph_dims_variant").equals(expectedVariantKey);

            // Example: width 0.6 and height 1.8 stored with no eye tag give an eye of max(0.1, 1.8
            // * 0.85) = 1.53.
            if (pWidth > 0 && pHeight > 0 && persistedDimsAreCurrent) {
                morphDims = EntityDimensions.m_20395_(pWidth, pHeight);
                eyeHeight = pEye > 0 ? pEye : Math.max(0.1f, pHeight * 0.85f);
            } else {
                MorphVariant variant = cap.getCurrentVariant();
                // The stored variant may belong to another type. Only a matching variant
                // contributes NBT, babyhood and scale; otherwise scale stays 1.0.
                boolean variantMatchesMorph = variant != null && variant.getType() == morphType;
                net.minecraft.nbt.CompoundTag variantNbt = variantMatchesMorph ? variant.getNbtData() : null;
                boolean isBaby = variantNbt != null && variantNbt.m_128471_("IsBaby");
                float scale = variantMatchesMorph ? MorphVariant.variantSizeScale(variant) : 1.0f;
                MorphDataCache.MorphData data = isBaby
                    ? MorphDataCache.getBabyData(morphType, player.m_9236_())
                    : MorphDataCache.getData(morphType, player.m_9236_());
                // With no size data for the type, the lambda returns before setNewSize, leaving
                // the event's size as it was.
                if (data == null) return;
                float w = data.width * scale, h = data.height * scale;
                MorphVariant.DragonData dd = MorphVariant.dragonDataAtAge(morphType, variantNbt, player.m_9236_());
                // Dragon age data replaces the scaled width and height outright, so the variant
                // scale does not apply to it.
                if (dd != null) { w = dd.width; h = dd.height; }
                    // Cobblemon dimensions from the variant NBT win over both earlier sources
                    // whenever the helper returns any.
                    if (variantMatchesMorph && variantNbt != null
                            && CobblemonSupport.isCobblemonType(morphType)) {
                        EntityDimensions cobbleDims = CobblemonSupport.variantDimensions(variantNbt);
                        if (cobbleDims != null) {
                            w = cobbleDims.f_20377_;
                            h = cobbleDims.f_20378_;
                        }
                    }
                morphDims = EntityDimensions.m_20395_(w, h);
                // The eye falls back to 85% of the unscaled cache height before scaling. For
                // example, height 1.0 with no cached eye and scale 2.0 gives 1.7.
                float baseEye = (data.eyeHeight > 0 ? data.eyeHeight : data.height * 0.85f) * scale;
                if (dd != null) baseEye = dd.eyeHeight;
                if (variantMatchesMorph && variantNbt != null
                        && CobblemonSupport.isCobblemonType(morphType)) {
                    // Cobblemon morphs use 80% of the final height, overriding both the dragon and
                    // the cache values.
                    baseEye = h * 0.8f;
                }
                // Caps the eye 0.10 below the top but never under 0.10: height 0.15 gives a cap of
                // 0.10, and height 2.0 gives 1.9.
                float topOffset = Math.max(0.10f, h - 0.10f);
                eyeHeight = Math.max(0.10f, Math.min(baseEye, topOffset));
            }
            }

            // This final guard applies on every path and keeps the eye inside the box. For height
            // 0.05, the 0.10 floor from above becomes 0.04.
            eyeHeight = Math.min(eyeHeight, morphDims.f_20378_ - 0.01f);

            event.setNewSize(morphDims, true);
            event.setNewEyeHeight(eyeHeight);
        });
    }

    /**
     * Per-player tick hub, acting only in the END phase and registered at LOWEST priority. Laser
     * and projectile upkeep run first. Environment effects that need only a morph type follow,
     * then leftovers are cleared and unmorphed players return early. Finally, when f_46443_ is
     * false, it handles creeper and anger state, the ability key, the dragon stream, carrying and
     * gliding. Several branches are not gated on f_46443_, so they run whichever way it is set.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;

        // The beam is ticked before the capability lookup, so it continues even if the morph
        // changed meanwhile.
        if (!player.m_9236_().f_46443_ && activeLasers.containsKey(player.m_20148_())) {
            tickGuardianLaser(player);
        }

        // Runs once per server player every 40 ticks, so with several players online the shared
        // map is scanned once per such player.
        if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer sp && player.f_19797_ % 40 == 0) {
            tickShotCleanup(sp);
        }

        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morphType = cap.getCurrentMorph();
            PlayerMorphData playerMorph = cap.getCurrentPlayerMorph();

            // The EntityType.f_20565_ morph breaks blocks around itself every second tick, only
            // when f_46443_ is false.
            if (morphType == EntityType.f_20565_) {
                if (!player.m_9236_().f_46443_ && player.f_19797_ % 2 == 0) {
                    destroyBlocksAroundDragon(player);
                }
            }

            // Water-type morphs. In water, the budget (600 for EntityType.f_20490_, otherwise 300)
            // is passed to m_20301_ and the land counter resets. Players for which m_5833_ or
            // f_35937_ holds also reset it. Otherwise the counter grows by one per tick.
            if (morphType != null && isWaterMob(morphType)) {
                int maxAir = morphType == EntityType.f_20490_ ? 600 : 300;
                if (player.m_20069_()) {
                    AQUATIC_LAND_TICKS.remove(player.m_20148_());
                    player.m_20301_(maxAir);
                } else if (player.m_5833_() || player.m_150110_().f_35937_) {
                    AQUATIC_LAND_TICKS.remove(player.m_20148_());
                } else if (!player.m_9236_().f_46443_) {
                    // merge creates the entry at 1 or adds 1 to it, and returns the new count.
                    int ticks = AQUATIC_LAND_TICKS.merge(player.m_20148_(), 1, Integer::sum);
                    if (!player.m_9236_().f_46443_) {
                        // The cast relies on a level with f_46443_ false being a ServerLevel.
                        // Three particles spawn every 5 ticks while out of water.
                        if (player.f_19797_ % 5 == 0) {
                            ((ServerLevel) player.m_9236_()).m_8767_(net.minecraft.core.particles.ParticleTypes.f_123795_,
                                player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 0.6,
                                player.m_20186_() + player.m_20192_() * 0.5,
                                player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 0.6,
                                3, 0.1, 0.1, 0.1, 0.01);
                        }
                        // Damage of 2.0 starts when the count reaches the budget and repeats every
                        // 20 ticks: with a budget of 300, at ticks 300, 320, 340 and so on.
                        if (ticks >= maxAir && (ticks - maxAir) % 20 == 0) {
                            player.m_6469_(player.m_269291_().m_269063_(), 2.0f);
                        }
                    }
                }
            } else if (morphType != null) {
                // Any non-water morph clears the counter, so a later water morph starts from 1. An
                // unmorphed player keeps whatever entry was left.
                AQUATIC_LAND_TICKS.remove(player.m_20148_());
            }

            if (morphType != null && isSunBurningMob(morphType)) {
                boolean raining = player.m_9236_().m_46471_() || player.m_9236_().m_46470_();
                long tOD = player.m_9236_().m_46468_() % 24000L;
                // Time of day 13000 to 22999 counts as night. For example, a game time of 25000
                // gives 1000, which is daytime, while 13500 is night.
                boolean night = tOD >= 13000 && tOD < 23000;
                boolean sunLight = !night
                    && player.m_9236_().m_45527_(player.m_20183_()) && !raining;
                if (sunLight) {
                    // In sunlight, every 20 ticks applies 1.0 from the m_269549_ source and passes
                    // 2 to m_20254_. Sunlight means no rain flag, daytime, and m_45527_ true at
                    // the player's block.
                    if (player.f_19797_ % 20 == 0) {
                        player.m_6469_(player.m_269291_().m_269549_(), 1.0f);
                        player.m_20254_(2);
                    }
                } else {
                    // Outside sunlight, m_20095_ is called when m_6060_ holds and m_7311_(0) runs
                    // every tick; this is the same pair the fire-immunity branch below uses.
                    if (player.m_6060_()) player.m_20095_();
                    player.m_7311_(0);
                }
            }

            // Water-harmed morphs take 1.0 every 20 ticks while m_20069_ holds, on either side.
            // Otherwise, with f_46443_ false, they take 1.0 every 40 ticks while a rain flag is
            // set and m_45527_ holds.
            if (morphType != null && isWaterDamagingMob(morphType)) {
                if (player.m_20069_() && player.f_19797_ % 20 == 0) {
                    player.m_6469_(player.m_269291_().m_269063_(), 1.0f);
                } else if (!player.m_9236_().f_46443_ && (player.m_9236_().m_46471_() || player.m_9236_().m_46470_()) && player.m_9236_().m_45527_(player.m_20183_())) {
                    if (player.f_19797_ % 40 == 0) {
                        player.m_6469_(player.m_269291_().m_269063_(), 1.0f);
                    }
                }
            }

            // The guster push runs every 10 ticks; the id is compared as the full namespaced
            // string.
            if (morphType != null && !player.m_9236_().f_46443_) {
                String typeId = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(morphType).toString();
                if (typeId.equals("alexsmobs:guster") && player.f_19797_ % 10 == 0) {
                    gusterTornadoPush(player);
                }
            }
            // tickPufferfish runs only when f_46443_ is false, once per tick.
            if (morphType == EntityType.f_20516_ && !player.m_9236_().f_46443_) {
                tickPufferfish(player);
            }

            // Burrowing and ghost phasing run with f_46443_ either way, setting f_19794_ each
            // tick.
            if (morphType != null && isBurrowerMorph(morphType)) {
                handleBurrowing(player);
            }

            if (morphType != null && isGhostMorph(morphType)) {
                handleGhostPhasing(player);
            }

            // Fire-immune morphs, including Cobblemon species with FIRE_IMMUNE, have the fire pair
            // called whenever m_6060_, a positive m_20094_ or m_20077_ holds.
            if (morphType != null && !player.m_9236_().f_46443_
                    && isFireImmune(morphType, cap.getCurrentVariant()) && (player.m_6060_() || player.m_20094_() > 0 || player.m_20077_())) {
                player.m_20095_();
                player.m_7311_(0);
            }

            // Troll stone state is recomputed every tick when f_46443_ is false.
            if (morphType != null && isTrollMorph(morphType) && !player.m_9236_().f_46443_) {
                trollSunStone(player);
            }

            // Biomass regen runs before the unmorphed return, so it applies with or without a
            // morph. Every 40 ticks, upgrade level L heals L * 0.5 when below max health and adds
            // L * 0.1 biomass, capped at the maximum. Level 3 gives 1.5 healing and 0.3 biomass.
            if (!player.m_9236_().f_46443_ && player.f_19797_ % 40 == 0 && player instanceof ServerPlayer serverPlayer) {
                int regenLevel = BiomassHandler.getUpgradeLevel(serverPlayer, "biomass_regen");
                if (regenLevel > 0) {
                    if (player.m_21223_() < player.m_21233_()) {
                        float healAmount = regenLevel * 0.5f;
                        player.m_5634_(healAmount);
                    }
                    double currentBiomass = BiomassHandler.getBiomass(serverPlayer);
                    double maxBiomass = BiomassHandler.getMaxCapacity(serverPlayer);
                    if (currentBiomass < maxBiomass) {
                        double biomassGain = regenLevel * 0.1;
                        BiomassHandler.setBiomass(serverPlayer, Math.min(currentBiomass + biomassGain, maxBiomass));
                    }
                }
            }

            // The f_20566_ morph attempts a random teleport on every tick it is in water;
            // endermanTeleportSafe returns at once when f_46443_ is true.
            if (morphType == EntityType.f_20566_ && player.m_20069_()) {
                endermanTeleportSafe(player);
            }

            // The f_217015_ morph, every 20 ticks: refreshes a 60-tick f_216964_ on itself and
            // gives each living, non-m_5833_ entity within 8 blocks f_19610_ at level 1 plus
            // f_216964_. The filter does not exclude the player itself.
            if (morphType == EntityType.f_217015_ && player.f_19797_ % 20 == 0) {
                if (!player.m_9236_().f_46443_) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false, false));
                    List<net.minecraft.world.entity.LivingEntity> nearbyLivingOnly = player.m_9236_().m_6443_(
                        net.minecraft.world.entity.LivingEntity.class,
                        player.m_20191_().m_82400_(8),
                        e -> e.m_6084_() && !e.m_5833_()
                    );
                    for (net.minecraft.world.entity.LivingEntity nearby : nearbyLivingOnly) {
                        nearby.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 1));
                        try {
                            nearby.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0));
                        } catch (Exception ignore) {}
                    }
                }
                // An extra sound plays every 60 ticks at pitch 0.6.
                if (!player.m_9236_().f_46443_ && player.f_19797_ % 60 == 0) {
                    player.m_5496_(
                            net.minecraft.sounds.SoundEvents.f_215776_,
                            0.8f, 0.6f);
                }
            }

            // A 260-tick f_19611_ is reapplied every tick with f_46443_ either way, so it never
            // runs out while morphed as f_217014_.
            if (morphType == EntityType.f_217014_) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, false, false, false));
            }

            // While the f_20509_ morph's vertical motion is below -0.5, phantomDive runs every 5
            // ticks and checks the speed again itself.
            if (morphType == EntityType.f_20509_ && player.m_20184_().f_82480_ < -0.5 && player.f_19797_ % 5 == 0) {
                phantomDive(player);
            }

            // Runs before the unmorphed return. A player who unmorphs, or changes to a type
            // canClawGrab rejects, drops everything held without a message.
            if (!player.m_9236_().f_46443_ && !canClawGrab(morphType)) {
                releaseDragonGrab(player, false);
            }

            // Unmorphed players keep calling m_6210_ every 10 ticks, as the morphed path does
            // below. A leftover stream is ended with 0 ticks, so finishDragonStream sets no
            // cooldown and plays no roar.
            if (morphType == null && playerMorph == null) {
                if (!player.m_9236_().f_46443_ && player.f_19797_ % 10 == 0) {
                    try { player.m_6210_(); } catch (Throwable ignored) {}
                }
                if (!player.m_9236_().f_46443_ && dragonStreamTicks.containsKey(player.m_20148_())) finishDragonStream(player, 0);
                return;
            }

            UUID playerUUID = player.m_20148_();

            // m_6210_ runs every 10 ticks on both sides, and any Throwable from it is swallowed.
            if (player.f_19797_ % 10 == 0) {
                try { player.m_6210_(); } catch (Throwable ignored) {}
            }

            if (!player.m_9236_().f_46443_) {
                // Slime offspring expiry is scanned every tick for every morphed player, not only
                // for slime morphs.
                checkSlimeOffspringDespawn(player);

                // Creeper morph: a charged state is copied into persistent data as
                // "creeper_charged", which nothing here clears, and then the fuse advances.
                if (morphType == EntityType.f_20558_) {
                    if (MorphCreeperHandler.isCharged(playerUUID)) {
                        player.getPersistentData().m_128379_("creeper_charged", true);
                    }
                    MorphCreeperHandler.tickCreeperFuse(player);
                } else {
                    // Leaving the creeper morph clears creeper fuse state, and enderman anger
                    // unless the morph is the enderman, whose anger counts down below.
                    MorphCreeperHandler.clearPlayer(playerUUID);
                    if (morphType != EntityType.f_20566_) endermanAngerLevel.remove(playerUUID);
                }

                // Anger counts down by one per tick. When it hits zero the persistent tag is
                // removed, and the zero entry stays until clearPlayer or a morph change removes
                // it.
                if (morphType == EntityType.f_20566_ && endermanAngerLevel.containsKey(playerUUID)) {
                    int anger = endermanAngerLevel.get(playerUUID);
                    if (anger > 0) {
                        anger--;
                        endermanAngerLevel.put(playerUUID, anger);
                        if (anger == 0) {
                            player.getPersistentData().m_128473_("enderman_anger");
                        }
                    }
                }

                // An entry of 3 becomes 2, 1 and 0 over three ticks and is removed on the fourth;
                // onLivingHurt_SugarBoost heals for as long as it exists.
                if (sugarBoostCooldown.containsKey(playerUUID)) {
                    int cooldown = sugarBoostCooldown.get(playerUUID);
                    if (cooldown > 0) {
                        sugarBoostCooldown.put(playerUUID, cooldown - 1);
                    } else {
                        sugarBoostCooldown.remove(playerUUID);
                    }
                }

                // Rising-edge detection: executeAbility runs only when MorphManager reports a
                // press that the latch had not seen.
                boolean pressedNow = MorphManager.isAbilityKeyPressed(playerUUID);
                boolean pressedBefore = abilityKeyLatch.getOrDefault(playerUUID, false);
                if (pressedNow && !pressedBefore && morphType != null) {
                    executeAbility(player, morphType);
                    // Consumes the press in MorphManager and stores false in the latch, so the
                    // same press cannot fire twice.
                    MorphManager.setAbilityKeyPressed(playerUUID, false);
                    pressedNow = false;
                }
                abilityKeyLatch.put(playerUUID, pressedNow);

                // Leaving a dragon morph drops the speed modifier and all stream state without
                // going through finishDragonStream, so no cooldown is set and no roar plays.
                if (morphType != null && isDragonMorphType(morphType)) {
                    tickDragonStream(player, morphType);
                } else {
                    removeDragonStreamSpeed(player);
                    dragonStreamTicks.remove(playerUUID);
                    dragonStreamWarned.remove(playerUUID);
                    dragonStreamAuto.remove(playerUUID);
                }

                // Held entities are repositioned every tick here; a morph that cannot claw-grab
                // was already released above.
                if (morphType != null && canClawGrab(morphType)) {
                    tickDragonGrab(player);
                }

                // Wing flaps for an airborne eagle carrier use factor = min(1, (horizontal +
                // |vertical|) / 0.5), interval = round(30 - 16 * factor) and volume = 0.35 + 0.35
                // * factor. At horizontal 0.25 and no vertical motion: factor 0.5, a flap every 22
                // ticks at volume 0.525.
                if (Config.CARRY_WING_SOUNDS.get() && morphType != null && isEagleCarrier(player)
                        && !player.m_20096_() && !player.m_20069_()) {
                    double hSpeed = Math.hypot(player.m_20184_().f_82479_, player.m_20184_().f_82481_);
                    double vSpeed = Math.abs(player.m_20184_().f_82480_);
                    double speedFactor = Math.min(1.0, (hSpeed + vSpeed) / 0.5);
                    int flapEvery = (int) Math.round(30.0 - 16.0 * speedFactor);
                    if (player.f_19797_ % flapEvery == 0) {
                        float volume = 0.35f + 0.35f * (float) speedFactor;
                        float pitch = 0.85f + player.m_217043_().m_188501_() * 0.30f;
                        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12191_, volume, pitch);
                    }
                }

                // Gliding replaces motion with the look direction times a target speed of
                // min(0.55, max(0.15, horizontal) * 1.04 + 0.04). Vertical motion is kept no lower
                // than -0.45 and f_19789_ is capped at 2.0. Horizontal speed 0.3 gives 0.352; 0.5
                // gives 0.56, clipped to 0.55.
                if (morphType != null && isGliderMorph(morphType) && !player.m_20096_()
                        && !player.m_20069_() && !player.m_150110_().f_35935_
                        && !player.m_6144_()) {
                    net.minecraft.world.phys.Vec3 look = player.m_20154_();
                    net.minecraft.world.phys.Vec3 m = player.m_20184_();
                    double hSpeed = Math.max(0.15, m.m_165924_());
                    double target = Math.min(0.55, hSpeed * 1.04 + 0.04);
                    player.m_20334_(look.f_82479_ * target, Math.max(m.f_82480_, -0.45), look.f_82481_ * target);
                    if (player.f_19789_ > 2.0f) player.f_19789_ = 2.0f;
                }

            }
        });
    }

    /**
     * Two cancellation rules at the attack stage. A player hit for a positive amount by a type
     * tagged f_268745_ always returns after the first branch; the hit is cancelled and the fire
     * pair called only when the morph is fire-immune. A living non-player that someone carries has
     * every positive hit cancelled unless the type is f_268671_ or f_268722_, or the hit is the
     * carrier's own shake.
     */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getAmount() > 0 && event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_) && event.getEntity() instanceof Player player) {
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                EntityType<?> m = cap.getCurrentMorph();
                if (m != null && isFireImmune(m, cap.getCurrentVariant())) {
                    event.setCanceled(true);
                    player.m_20095_();
                    player.m_7311_(0);
                }
            });
            return;
        }

        net.minecraft.world.entity.LivingEntity carriedEnt = event.getEntity();
        if (!(carriedEnt instanceof Player) && carriedEnt != null && carriedEnt.m_6084_()
                && event.getAmount() > 0 && isEntityGrabbed(carriedEnt)) {
            net.minecraft.world.damagesource.DamageSource ds = event.getSource();
            net.minecraft.world.entity.Entity attackerEnt = ds.m_7639_();
            // Besides the flag, the attacker must be a player whose own list holds this entity, so
            // another player's hit is still blocked.
            boolean fromCarrier = shakeDamageInProgress && attackerEnt instanceof Player pAtk
                    && dragonGrabbed.getOrDefault(pAtk.m_20148_(), List.of()).contains(carriedEnt);
            if (!ds.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268671_)
                    && !ds.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268722_)
                    && !fromCarrier) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Adjusts damage at the hurt stage. Non-players get release resistance and the carried-entity
     * rule. For a player, any hurt, even of zero, interrupts a running beam. Positive hits play
     * the morph's hurt sound unless the type is one of eight excluded ones. An attacking player's
     * morph may add effects, and then a chain of the victim's own morph rules may cancel, heal or
     * rescale the hit, with multipliers compounding in the order written.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            net.minecraft.world.entity.LivingEntity carriedEnt = event.getEntity();
            if (carriedEnt != null && carriedEnt.m_6084_()) {
                // While game time is before the stored deadline, damage is scaled to 40%, so 10
                // becomes 4. The first hit at or after the deadline removes the entry.
                Long until = releaseResistUntil.get(carriedEnt.m_20148_());
                if (until != null) {
                    long now = carriedEnt.m_9236_().m_46467_();
                    if (now < until) {
                        event.setAmount(event.getAmount() * 0.4f);
                    } else {
                        releaseResistUntil.remove(carriedEnt.m_20148_());
                    }
                }
                // The same carried-entity rule as onLivingAttack, applied again at this stage.
                if (isEntityGrabbed(carriedEnt)) {
                    net.minecraft.world.damagesource.DamageSource ds = event.getSource();
                    net.minecraft.world.entity.Entity attackerEnt = ds.m_7639_();
                    boolean fromCarrier = shakeDamageInProgress && attackerEnt instanceof Player pAtk
                            && dragonGrabbed.getOrDefault(pAtk.m_20148_(), List.of()).contains(carriedEnt);
                    if (!ds.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268671_)
                            && !ds.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268722_)
                            && !fromCarrier) {
                        event.setCanceled(true);
                    }
                }
            }
            return;
        }
        Player player = (Player) event.getEntity();

        // Checked before the zero-amount return, so even a hit of 0 ends the beam. The stop packet
        // goes out only when f_46443_ is false.
        if (activeLasers.containsKey(player.m_20148_())) {
            activeLasers.remove(player.m_20148_());
            if (!player.m_9236_().f_46443_) sendGuardianLaserStop(player);
            player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                    "morph.ability.guardian.interrupted"), true);
        }

        if (event.getAmount() <= 0) return;
        if (!player.m_9236_().f_46443_) {
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                net.minecraft.world.entity.EntityType<?> morphType = cap.getCurrentMorph();
                if (morphType != null) {
                    net.minecraft.world.damagesource.DamageSource source = event.getSource();
                    // No hurt sound plays for these three damage types or the five checked below.
                    if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268468_) ||
                        source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268631_) ||
                        source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268546_)) {
                        return;
                    }
                    if (source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268434_) ||
                        source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268722_)   ||
                        source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268671_)  ||
                        source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268612_)     ||
                        source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268441_)) {
                        return;
                    }
                    // Volume and pitch default to 1.0 and are replaced by the morph's custom
                    // values when MorphSoundHandler returns them.
                    net.minecraft.sounds.SoundEvent hurtSound = MorphSoundHandler.getHurtSound(player);
                    if (hurtSound != null) {
                        float volume = 1.0f;
                        float pitch  = 1.0f;
                        Float customVol   = MorphSoundHandler.getSoundVolume(player);
                        Float customPitch = MorphSoundHandler.getSoundPitch(player);
                        if (customVol   != null) volume = customVol;
                        if (customPitch != null) pitch  = customPitch;
                        player.m_5496_(hurtSound, volume, pitch);
                    }
                }
            });
        }

        // The hurt entity here is always a player. When the attacker is a player too, that
        // attacker's morph applies its on-hit effects to the victim.
        if (event.getSource().m_7639_() instanceof Player attacker) {
            attacker.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                net.minecraft.world.entity.EntityType<?> morphType = cap.getCurrentMorph();
                // A f_20458_ attacker gives the victim f_19612_ at level 1 for 200 ticks and
                // f_19613_ for 100 ticks.
                if (morphType == net.minecraft.world.entity.EntityType.f_20458_ && (Object) event.getEntity() instanceof net.minecraft.world.entity.LivingEntity target) {
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 200, 1));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
                    attacker.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.husk.weakness"), true);
                }
                // A Cobblemon attacker applies its species' type effects; with no variant it
                // passes an empty species id.
                if (morphType != null && CobblemonSupport.isCobblemonType(morphType)) {
                    MorphVariant cv = cap.getCurrentVariant();
                    String species = cv != null ? CobblemonSupport.speciesIdFromEntityNbt(cv.getNbtData()) : "";
                    CobblemonSupport.applyTypeHitEffects(event.getEntity(), species);
                }
            });
        }

    // The defensive chain reads the victim's own morph; a player-morph or no morph skips it
    // entirely. A rule that cancels also returns, so later rules never see that hit.
    player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            net.minecraft.world.entity.EntityType<?> morphType = cap.getCurrentMorph();
            PlayerMorphData playerMorphSnap = cap.getCurrentPlayerMorph();

            if (playerMorphSnap != null) {
                return;
            }

            if (morphType == null) return;

            if (morphType == EntityType.f_20558_) {
                player.m_5496_(SoundEvents.f_11837_, 0.5f, 1.5f);
            }

            if (CobblemonSupport.isCobblemonType(morphType)) {
                MorphVariant cv = cap.getCurrentVariant();
                String species = cv != null ? CobblemonSupport.speciesIdFromEntityNbt(cv.getNbtData()) : "";
                // Absorbing species cancel the hit and heal by its current amount instead, so a
                // 6.0 hit heals 6.0.
                if (CobblemonSupport.absorbsDamage(species, event.getSource())) {
                    event.setCanceled(true);
                    player.m_5634_(event.getAmount());
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_11911_, 0.8f, 1.0f);
                    return;
                }
                // The species multiplier from CobblemonSupport scales the amount; a value of
                // exactly 1.0 leaves it untouched.
                float mult = CobblemonSupport.damageMultiplier(species, event.getSource());
                if (mult != 1.0f) event.setAmount(event.getAmount() * mult);
            }

            // Repeats the fire rule from onLivingAttack at this stage, including the fire pair.
            if (event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_)
                && isFireImmune(morphType, cap.getCurrentVariant())) {
                event.setCanceled(true);
                player.m_20095_();
                player.m_7311_(0);
                return;
            }

            // The guster cancels hits whose direct entity's class name contains "SandShot". The
            // match is made by class name and needs no compile-time reference to that class.
            if (isGusterMorph(morphType) && event.getSource().m_7640_() != null
                && event.getSource().m_7640_().getClass().getName().contains("SandShot")) {
                event.setCanceled(true);
                return;
            }

            // Burrower morphs cancel f_268612_ damage.
            if (isBurrowerMorph(morphType)) {
                if (event.getSource().m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268612_)) {
                    event.setCanceled(true);
                    return;
                }
            }

            // The ghost morph cancels f_268612_ damage too.
            if (isGhostMorph(morphType)) {
                if (event.getSource().m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268612_)) {
                    event.setCanceled(true);
                    return;
                }
            }

            // Fall-resistant types cancel f_268671_ damage and call m_183634_. f_20521_ has its
            // own copy of this rule at the end.
            if (event.getSource().m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268671_) && hasFallResistance(morphType)) {
                event.setCanceled(true);
                player.m_183634_();
                return;
            }

            // f_217015_ cancels every projectile hit, shows the warden deflect key, and sets its
            // own motion from its look vector scaled by 0.5, with 0.3 vertical.
            if (morphType == EntityType.f_217015_ && event.getSource().m_7640_() instanceof Projectile) {
                event.setCanceled(true);
                player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                        "morph.ability.warden.deflect"), true);
                Vec3 kb = player.m_20154_().m_82548_().m_82490_(0.5);
                player.m_20334_(kb.f_82479_, 0.3, kb.f_82481_);
                return;
            }

            // Other hits on f_217015_ are halved. On 30% of them, every living non-m_5833_ entity
            // within 8 blocks, except the player, gets 60 ticks of f_19610_.
            if (morphType == EntityType.f_217015_) {
                event.setAmount(event.getAmount() * 0.5f);
                if (player.m_217043_().m_188501_() < 0.3f) {
                    List<net.minecraft.world.entity.LivingEntity> nearby = player.m_9236_().m_6443_(
                        net.minecraft.world.entity.LivingEntity.class, player.m_20191_().m_82400_(8),
                        e -> e != player && e.m_6084_() && !e.m_5833_());
                    for (net.minecraft.world.entity.LivingEntity e : nearby) {
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0));
                    }
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                            "morph.ability.warden.rage"), true);
                }
            }

            // f_20490_ halves every hit that reaches this point and shows the shell key each time.
            if (morphType == EntityType.f_20490_) {
                event.setAmount(event.getAmount() * 0.5f);
                player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                        "morph.ability.turtle.shell"), true);
            }

            // A troll in stone state takes 20%, so 10 becomes 2.
            if (morphType != null && isTrollMorph(morphType)
                    && TROLL_STONE_STATE.getOrDefault(player.m_20148_(), false)) {
                event.setAmount(event.getAmount() * 0.2f);
            }

            // For f_20566_, projectile hits are cancelled and trigger a random teleport, while
            // f_268722_ or f_268515_ hits are tripled, so 2 becomes 6.
            if (morphType == EntityType.f_20566_) {
                if (event.getSource().m_7640_() instanceof Projectile) {
                    event.setCanceled(true);
                    endermanTeleportSafe(player);
                    return;
                }
                if (event.getSource().m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268722_) ||
                    event.getSource().m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268515_)) {
                    event.setAmount(event.getAmount() * 3.0f);
                }
            }

            // f_268434_ damage is cancelled for the type-only fire-immune list or the two
            // magma-walk types; Cobblemon fire immunity is not consulted here.
            if (event.getSource().m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268434_)) {
                if (isFireImmune(morphType) || hasMagmaWalk(morphType)) {
                    event.setCanceled(true);
                    return;
                }
            }

            // A final fire guard for the alexsmobs ids that also appear in isFireImmune.
            handleAlexsMobsProtections(player, morphType, event);

            // f_20521_ cancels f_268671_ damage even though it is not in hasFallResistance.
            if (morphType == EntityType.f_20521_) {
                if (event.getSource().m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268671_)) {
                    event.setCanceled(true);
                    player.m_183634_();
                }
            }

        });
    }

    /**
     * Discards slimes within the player's box grown by 32 that carry this player's UUID under
     * "morph_owner" and whose "morph_despawn_time" is at or before the current game time. Slimes
     * outside that box are left alone by this scan.
     */
    private static void checkSlimeOffspringDespawn(Player player) {
        if (player.m_9236_().f_46443_) return;
        UUID playerUUID = player.m_20148_();
        List<Slime> slimes = player.m_9236_().m_6443_(
            Slime.class,
            player.m_20191_().m_82400_(32),
            slime -> {
                net.minecraft.nbt.CompoundTag p = slime.getPersistentData();
                if (!p.m_128441_("morph_owner")) return false;
                if (!p.m_128342_("morph_owner").equals(playerUUID)) return false;
                if (!p.m_128441_("morph_despawn_time")) return false;
                return p.m_128454_("morph_despawn_time") <= player.m_9236_().m_46467_() && slime.m_6084_();
            }
        );
        for (Slime s : slimes) s.m_146870_();
    }

    /**
     * Spawns four size-1 slimes from EntityType.f_20526_ within ±1.5 blocks horizontally of the
     * player. Each is tagged with the owner UUID and a despawn time 200 ticks ahead for
     * checkSlimeOffspringDespawn. Slime and magma cube morphs share this call, so both spawn
     * f_20526_.
     */
    private static void slimeSplit(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;

        for (int i = 0; i < 4; i++) {
            Slime slime = EntityType.f_20526_.m_20615_(level);
            if (slime == null) continue;
            slime.m_6034_(
                player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 3.0,
                player.m_20186_(),
                player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 3.0
            );
            slime.m_7839_(1, true);
            slime.getPersistentData().m_128362_("morph_owner", player.m_20148_());
            slime.getPersistentData().m_128356_("morph_despawn_time", level.m_46467_() + 200L);
            // The search is repeated for each slime and finds the same nearest enemy, so all four
            // get the same target.
            LivingEntity target = findNearestEnemyTarget(player, 8.0);
            if (target != null) slime.m_6710_(target);
            level.m_7967_(slime);
        }

        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12387_, 1.0f, 1.0f);
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                "morph.ability.slime.split"), true);
    }

    /**
     * Returns the nearest living entity other than the source that passes m_6084_, fails m_5833_
     * and is not allied by m_7307_, skipping TamableAnimals for which m_21824_ holds. Returns null
     * when none qualifies.
     */
    @Nullable
    private static LivingEntity findNearestEnemyTarget(Player source, double maxDist) {
        net.minecraft.world.level.Level level = source.m_9236_();
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class,
            source.m_20191_().m_82400_(maxDist),
            e -> e != source && e.m_6084_() && !e.m_5833_() && !source.m_7307_(e));
        LivingEntity best = null;
        // Starting at maxDist squared means a candidate must lie strictly inside the sphere: at
        // maxDist 8, a squared distance of 64 is rejected, even though the box corners reach
        // farther.
        double bestDistSq = maxDist * maxDist;
        for (LivingEntity c : candidates) {
            if (c instanceof net.minecraft.world.entity.TamableAnimal ta && ta.m_21824_()) continue;
            if (source.m_7307_(c)) continue;
            double d = c.m_20280_(source);
            if (d < bestDistSq) {
                bestDistSq = d;
                best = c;
            }
        }
        return best;
    }

    /**
     * Locks a 100-tick beam on the target from findLaserTarget within 15 blocks, stores it in
     * activeLasers and sends effect packet type 1 with both entity ids to trackers and self. With
     * no target it only messages, and executeAbility still sets the cooldown afterwards.
     */
    private static void startGuardianLaser(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;

        LivingEntity target = findLaserTarget(player, 15.0);
        if (target == null) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                    "morph.ability.guardian.no_target_found"), true);
            return;
        }

        activeLasers.put(player.m_20148_(),
                new GuardianLaserData(target, 100));
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new MorphAbilityFxPacket(player.m_19879_(), target.m_19879_(), 1));

        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12001_, 1.5f, 1.0f);
        player.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                "morph.ability.guardian.lock_on",
                target.m_7755_().getString()), true);
    }

    /**
     * Packet type 2 with target id -1 marks the end of the beam for trackers and self.
     */
    private static void sendGuardianLaserStop(Player player) {
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new MorphAbilityFxPacket(player.m_19879_(), -1, 2));
    }

    /**
     * Advances one beam per tick. The beam ends when the target is null, fails m_6084_ or is
     * farther than 20 blocks (400 squared). Otherwise it counts down, turns the player toward the
     * target's mid-height, hits every 10 ticks and draws particles. From 100, hits land at 90, 80
     * and so on down to 10: nine hits, 18 damage in total and 9 healed.
     */
    private static void tickGuardianLaser(Player player) {
        UUID uuid = player.m_20148_();
        GuardianLaserData data = activeLasers.get(uuid);
        if (data == null) return;
        Level level = player.m_9236_();
        if (level.f_46443_) return;

        // 20 blocks exceeds the 15-block lock range, so a target can drift 5 blocks beyond it
        // before the beam is lost.
        if (data.target == null || !data.target.m_6084_() || data.target.m_20280_(player) > 400.0) {
            activeLasers.remove(uuid);
            sendGuardianLaserStop(player);
            player.m_5661_(Component.m_237110_("morph.ability.guardian.lost",
                    String.format("%.1f", data.totalDamage)), true);
            return;
        }

        // The counter is decremented first, so the tick that reaches 0 ends the beam without a
        // hit; no hit happens at 100 or at 0.
        data.ticksRemaining--;
        if (data.ticksRemaining <= 0) {
            activeLasers.remove(uuid);
            sendGuardianLaserStop(player);
            player.m_5661_(Component.m_237110_("morph.ability.guardian.complete",
                    String.format("%.1f", data.totalDamage)), true);
            return;
        }

        // Keep the player's view locked onto the target
        Vec3 targetPos = data.target.m_20182_().m_82520_(0.0, data.target.m_20206_() / 2.0F, 0.0);
        Vec3 playerPos = player.m_20182_().m_82520_(0.0, player.m_20192_(), 0.0);
        Vec3 direction = targetPos.m_82546_(playerPos).m_82541_();
        // Yaw is atan2(z, x) in degrees minus 90, and pitch is the negated atan2 of height over
        // horizontal length. A target straight along +z and level with the eye gives yaw 0 and
        // pitch 0.
        double horizontalDist = Math.sqrt(direction.f_82479_ * direction.f_82479_
                + direction.f_82481_ * direction.f_82481_);
        float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0 / Math.PI) - 90.0F;
        float pitch = (float) -(Math.atan2(direction.f_82480_, horizontalDist) * 180.0 / Math.PI);
        player.m_146922_(yaw);
        player.m_146926_(pitch);
        player.m_5616_(yaw);
        player.f_19859_ = yaw;
        player.f_19860_ = pitch;
        player.f_20886_ = yaw;

        // On every tenth remaining tick: 2.0 from m_269333_ of the player, half of that (1.0)
        // healed, and 40 ticks of f_19599_ at level 2 on the target.
        if (data.ticksRemaining % 10 == 0) {
            float damage = 2.0F;
            data.target.m_6469_(player.m_269291_().m_269333_(player), damage);
            data.totalDamage += damage;
            player.m_5634_(damage * 0.5F);
            data.target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 40, 2, false, false));
        }

        Vec3 eyePos = player.m_20182_().m_82520_(0.0, player.m_20192_(), 0.0);
        Vec3 targetCenter = data.target.m_20182_().m_82520_(0.0, data.target.m_20206_() / 2.0F, 0.0);
        Vec3 laserDir = targetCenter.m_82546_(eyePos);
        double dist = laserDir.m_82553_();
        Vec3 normalized = laserDir.m_82541_();
        // Twenty particles run from the eye (progress 0) to 95% of the way to the target's center.
        // A second particle type appears at i = 0, 3, … 18, seven of them.
        for (int i = 0; i < 20; i++) {
            double progress = i / 20.0;
            double x = eyePos.f_82479_ + normalized.f_82479_ * dist * progress;
            double y = eyePos.f_82480_ + normalized.f_82480_ * dist * progress;
            double z = eyePos.f_82481_ + normalized.f_82481_ * dist * progress;
            level.m_7106_(ParticleTypes.f_175830_, x, y, z, 0.0, 0.0, 0.0);
            if (i % 3 == 0) {
                level.m_7106_(ParticleTypes.f_123795_, x, y, z, 0.0, 0.0, 0.0);
            }
        }

        // The beam sound repeats at 80, 60, 40 and 20 remaining ticks.
        if (data.ticksRemaining % 20 == 0) {
            player.m_5496_(SoundEvents.f_12001_, 0.5F, 1.2F);
        }
    }

    /**
     * Makes two passes over the same candidates. The first finds the nearest overall and returns
     * it if m_142582_ holds for it. Otherwise the second returns the nearest for which m_142582_
     * holds, so a nearer candidate failing that check does not hide a farther one that passes.
     * Returns null when none passes.
     */
    @Nullable
    private static LivingEntity findLaserTarget(Player source, double maxDist) {
        net.minecraft.world.level.Level level = source.m_9236_();
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class,
            source.m_20191_().m_82400_(maxDist),
            e -> e != source && e.m_6084_() && !e.m_5833_() && !source.m_7307_(e));
        LivingEntity best = null;
        double bestDistSq = maxDist * maxDist;
        for (LivingEntity c : candidates) {
            double d = c.m_20280_(source);
            if (d < bestDistSq) {
                bestDistSq = d;
                best = c;
            }
        }
        if (best != null && source.m_142582_(best)) return best;
        best = null;
        bestDistSq = maxDist * maxDist;
        for (LivingEntity c : candidates) {
            if (!source.m_142582_(c)) continue;
            double d = c.m_20280_(source);
            if (d < bestDistSq) {
                bestDistSq = d;
                best = c;
            }
        }
        return best;
    }

    /**
     * Mutable per-beam state owned by activeLasers: the target, the ticks left (counted down by
     * tickGuardianLaser) and the damage dealt so far, which is reported when the beam ends.
     */
    private static class GuardianLaserData {
        LivingEntity target;
        int ticksRemaining;
        float totalDamage;
        GuardianLaserData(LivingEntity target, int duration) {
            this.target = target;
            this.ticksRemaining = duration;
            this.totalDamage = 0.0f;
        }
    }

    /**
     * Dispatches on the m_135815_ part of the morph's key, the part canClawGrab calls path, so
     * types from any namespace with the same path behave alike. It returns at once while that path
     * is on cooldown. Most cases run the effect and then set a cooldown even when nothing was hit.
     * Paths with no case do nothing and set no cooldown. Zombie, husk, cat and ocelot only
     * message, and the dragon types rely on DRAGON_STREAM_CD instead.
     */
    private static void executeAbility(Player player, EntityType<?> morphType) {
        String typeId = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(morphType).m_135815_();
        if (MorphManager.isAbilityOnCooldown(player.m_20148_(), typeId)) {
            return;
        }
        switch (typeId) {
            case "skeleton" -> { shootArrowFromBow(player, false); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 1); }
            case "stray"    -> { shootArrowFromBow(player, true); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 1); }
            case "wither_skeleton" -> { witherMeleeAttack(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 1); }
            case "pillager" -> { pillagerShoot(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 2); }
            case "vindicator" -> { vindicatorMeleeBoost(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 2); }
            case "llama", "trader_llama" -> { llamaSpit(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 2); }
            case "shulker"  -> { shootShulkerBullet(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 3); }
            // The evoker chooses ring or line mode with m_188499_ on each use.
            case "evoker"   -> { evokerSummonFangs(player, player.m_217043_().m_188499_()); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 5); }
            case "blaze"    -> { shootBlazeFireball(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 2); }
            case "ghast"    -> { shootGhastFireball(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 3); }
            case "wither"   -> { shootWitherSkull(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 2); }
            case "witch"    -> { witchThrowPotion(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 4); }
            case "creeper"  -> { startCreeperFuse(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 5); }
            case "enderman" -> { endermanThrowPearl(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 3); }
            case "cave_spider" -> { poisonMeleeAttack(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 1); }
            case "chicken"    -> { chickenBoostFall(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 2); }
            case "warden"   -> { wardenSonicBoom(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 5); }
            case "snow_golem" -> { snowGolemThrowSnowball(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 1); }
            case "axolotl" -> { axolotlHeal(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 10); }
            case "bee" -> { beePoison(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 2); }
            case "frog" -> { frogTongueAttack(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 2); }
            case "goat" -> { goatRam(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 3); }
            case "panda" -> { pandaSneeze(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 5); }
            // Both allay effects run, light first, under a single cooldown of 10.
            case "allay" -> { allayLight(player); allayCollect(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 10); }
            case "iron_golem" -> { ironGolemGiveRose(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 3); }
            case "zombie"    -> { player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.no_active"), true); }
            case "husk"      -> { player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.no_active_husk"), true); }
            // The guardian cooldown of 15 is set even when no target was found and no beam
            // started.
            case "guardian", "elder_guardian" -> { startGuardianLaser(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 15); }
            case "wolf" -> { wolfHowl(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 10); }
            case "cat", "ocelot" -> { player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.cat.passive"), true); }
            case "polar_bear" -> { polarClaw(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 3); }
            case "ravager" -> { ravagerRoar(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 12); }
            case "illusioner" -> { illusionerClone(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 15); }
            case "slime", "magma_cube" -> { slimeSplit(player);              MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 6); }
            case "ender_dragon" -> { enderDragonFireball(player); MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 5); }
            // Dragon types start the auto stream. No per-path cooldown is set, so only
            // DRAGON_STREAM_CD gates them.
            case "fire_dragon", "ice_dragon", "lightning_dragon" -> {
                startDragonStreamAuto(player);
            }
            // Gorgon and cockatrice share gorgonPetrify and its messages, and the cooldown of 30
            // is set whatever the helper returns.
            case "gorgon"    -> {
                if (ModdedMobAbilityHelper.gorgonPetrify(player)) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.gorgon.stone"), true);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.gorgon.no_target"), true);
                }
                MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 30);
            }
            case "guster" -> {
                if (ModdedMobAbilityHelper.gusterTornado(player)) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.guster.tornado"), true);
                }
                MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 30);
            }
            case "stymphalian_bird" -> {
                if (ModdedMobAbilityHelper.stymphFeathers(player)) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.stymph.feathers"), true);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.stymph.fail"), true);
                }
                MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 3);
            }
            case "siren" -> {
                ModdedMobAbilityHelper.sirenSong(player);
                player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.siren.song"), true);
                MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 30);
            }
            case "myrmex_queen" -> {
                ModdedMobAbilityHelper.myrmexQueenPheromone(player);
                player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.myrmex.queen"), true);
                MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 30);
            }
            case "myrmex_soldier" -> {
                if (ModdedMobAbilityHelper.myrmexSoldierSting(player)) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.myrmex.soldier"), true);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.myrmex.no_target"), true);
                }
                MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 5);
            }
            case "myrmex_worker" -> {
                ModdedMobAbilityHelper.myrmexWorkerRegen(player);
                player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.myrmex.worker"), true);
                MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 20);
            }
            case "dread_lich" -> {
                if (ModdedMobAbilityHelper.dreadLichSoulDrain(player)) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.dread_lich.drain"), true);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.myrmex.no_target"), true);
                }
                MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 15);
            }
            case "dread_beast" -> {
                ModdedMobAbilityHelper.dreadBeastRoar(player);
                player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.dread_beast.roar"), true);
                MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 25);
            }
            case "hydra" -> {
                if (ModdedMobAbilityHelper.hydraBreath(player)) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.hydra.breath"), true);
                }
                MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 6);
            }
            case "cockatrice" -> {
                if (ModdedMobAbilityHelper.gorgonPetrify(player)) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.gorgon.stone"), true);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.gorgon.no_target"), true);
                }
                MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 30);
            }
            // Cobblemon morph: reads the "Pokemon" compound from the variant NBT. On success it
            // reports the species with the strongest move name when one exists, else a generic
            // attack message. Nothing is reported on failure, and the cooldown of 3 applies in
            // every case.
            case "pokemon" -> {
                var cobData = player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
                MorphVariant cobVariant = cobData != null ? cobData.getCurrentVariant() : null;
                if (cobVariant != null && cobVariant.getNbtData() != null) {
                    net.minecraft.nbt.CompoundTag pokemonNbt = cobVariant.getNbtData().m_128469_("Pokemon");
                    String species = pokemonNbt.m_128461_("Species");
                    String moveName = CobblemonSupport.strongestMoveName(pokemonNbt);
                    if (CobblemonSupport.performSpeciesMove(player, pokemonNbt)) {
                        if (moveName != null) {
                            player.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                                    "morph.ability.cobblemon.move", CobblemonSupport.speciesName(species), moveName), true);
                        } else {
                            player.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                                    "morph.ability.cobblemon.attack", CobblemonSupport.speciesName(species)), true);
                        }
                    }
                }
                MorphManager.setAbilityCooldown(player.m_20148_(), typeId, 3);
            }
        }
    }

    /**
     * Breaks blocks in the player's box grown by 1 on every side, from the floored minimum to the
     * floored maximum inclusive; for example, x from 0.3 to 1.3 becomes -0.7 to 2.3 and covers
     * columns -1 through 2. It skips states passing m_60795_, states whose fluid fails m_76178_,
     * states with negative m_60800_, and the eight listed Blocks constants.
     */
    private static void destroyBlocksAroundDragon(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        net.minecraft.world.phys.AABB box = player.m_20191_().m_82400_(1.0);
        int minX = net.minecraft.util.Mth.m_14107_(box.f_82288_);
        int maxX = net.minecraft.util.Mth.m_14107_(box.f_82291_);
        int minY = net.minecraft.util.Mth.m_14107_(box.f_82289_);
        int maxY = net.minecraft.util.Mth.m_14107_(box.f_82292_);
        int minZ = net.minecraft.util.Mth.m_14107_(box.f_82290_);
        int maxZ = net.minecraft.util.Mth.m_14107_(box.f_82293_);
        for (int x = minX; x <= maxX; ++x) {
            for (int y = minY; y <= maxY; ++y) {
                for (int z = minZ; z <= maxZ; ++z) {
                    net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(x, y, z);
                    net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
                    if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_60800_(level, pos) < 0.0f) continue;
                    net.minecraft.world.level.block.Block block = state.m_60734_();
                    if (block == net.minecraft.world.level.block.Blocks.f_50752_ || block == net.minecraft.world.level.block.Blocks.f_50080_
                            || block == net.minecraft.world.level.block.Blocks.f_50723_ || block == net.minecraft.world.level.block.Blocks.f_220863_
                            || block == net.minecraft.world.level.block.Blocks.f_50257_ || block == net.minecraft.world.level.block.Blocks.f_50258_
                            || block == net.minecraft.world.level.block.Blocks.f_50446_ || block == net.minecraft.world.level.block.Blocks.f_50375_)
                        continue;
                    level.m_46953_(pos, false, player);
                }
            }
        }
    }

    /**
     * Records the current game time under the projectile's UUID; a null entity is ignored.
     */
    private static void markMorphShot(Entity entity) {
        if (entity == null) return;
        MORPH_SHOT_FIRED_AT.put(entity.m_20148_(), entity.m_9236_().m_46467_());
    }

    /**
     * Projectiles older than 120 ticks are discarded; entries of an entity absent from every level
     * are dropped once that old.
     */
    private static void tickShotCleanup(ServerPlayer sp) {
        // The empty-map exit keeps the 40-tick call cheap when no morph projectiles are tracked.
        if (MORPH_SHOT_FIRED_AT.isEmpty()) return;
        MinecraftServer server = sp.m_20194_();
        if (server == null) return;
        MORPH_SHOT_FIRED_AT.entrySet().removeIf(entry -> {
            java.util.UUID uuid = entry.getKey();
            long firedAt = entry.getValue();
            // The first level holding the UUID decides, and later levels are not searched. If the
            // entity is more than 120 ticks old by that level's clock it is discarded and the
            // entry dropped; otherwise the entry is kept. Fired at 1000, it is dropped at level
            // time 1121 and kept at 1120.
            for (ServerLevel sl : server.m_129785_()) {
                Entity e = sl.m_8791_(uuid);
                if (e == null) continue;
                if (sl.m_46467_() - firedAt > MORPH_SHOT_MAX_AGE) {
                    e.m_146870_();
                    return true;
                }
                return false;
            }
            // When no level holds the entity, the entry is kept until the clock of the level
            // returned by m_129783_ passes the same age.
            return server.m_129783_().m_46467_() - firedAt > MORPH_SHOT_MAX_AGE;
        });
    }

    /**
     * Package-visible read of the land counter. It returns -1 when the player has no entry, since
     * a live entry is always at least 1.
     */
    static int getAquaticLandTicks(java.util.UUID uuid) { return AQUATIC_LAND_TICKS.getOrDefault(uuid, -1); }

    /**
     * Water-type test: a fixed set of EntityType constants, then exact namespaced matches for the
     * listed alexsmobs and iceandfire ids. Membership controls the land counter, the air refill
     * and the out-of-water damage in onPlayerTick.
     */
    public static boolean isWaterMob(EntityType<?> type) {
        if (type == EntityType.f_20490_ || type == EntityType.f_147039_ || type == EntityType.f_20562_ ||
            type == EntityType.f_20455_ || type == EntityType.f_20563_ || type == EntityType.f_20480_ ||
            type == EntityType.f_147034_ || type == EntityType.f_20556_ || type == EntityType.f_20519_ ||
            type == EntityType.f_20489_ ||
            type == EntityType.f_20516_ ||
            type == EntityType.f_20559_) {
            return true;
        }
        String typeId = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(type).toString();
        return typeId.equals("alexsmobs:platypus") || typeId.equals("alexsmobs:alligator") ||
               typeId.equals("alexsmobs:crocodile") || typeId.equals("alexsmobs:sand_owl") ||
               typeId.equals("alexsmobs:giant_squid") || typeId.equals("alexsmobs:cachalot_whale") ||
               typeId.equals("alexsmobs:orca") || typeId.equals("alexsmobs:hammerhead_shark") ||
               typeId.equals("alexsmobs:flying_fish") || typeId.equals("alexsmobs:mudskipper") ||
               typeId.equals("alexsmobs:terrapin") || typeId.equals("alexsmobs:catfish") ||
               typeId.equals("alexsmobs:devils_hole_pupfish") || typeId.equals("alexsmobs:lobster") ||
               typeId.equals("alexsmobs:blobfish") || typeId.equals("alexsmobs:mantis_shrimp") ||
               typeId.equals("alexsmobs:mimic_octopus") || typeId.equals("alexsmobs:jellyfish") ||
               typeId.equals("alexsmobs:comb_jelly") || typeId.equals("alexsmobs:anaconda") ||
               typeId.equals("alexsmobs:rattlesnake") || typeId.equals("alexsmobs:seal") ||
               typeId.equals("alexsmobs:capybara") ||
               typeId.equals("iceandfire:sea_serpent") ||
               typeId.equals("iceandfire:siren") ||
               typeId.equals("iceandfire:hippocampus");
    }

    /**
     * The eight EntityType constants that take daylight damage in onPlayerTick.
     */
    public static boolean isSunBurningMob(EntityType<?> type) {
        return type == EntityType.f_20501_ || type == EntityType.f_20530_ ||
               type == EntityType.f_20458_ || type == EntityType.f_20562_ ||
               type == EntityType.f_20524_ || type == EntityType.f_20481_ ||
               type == EntityType.f_20497_ || type == EntityType.f_20509_;
    }

    /**
     * Two constants plus alexsmobs:guster; these take the water and rain damage in onPlayerTick.
     */
    public static boolean isWaterDamagingMob(EntityType<?> type) {
        return type == EntityType.f_20566_ || type == EntityType.f_20551_ ||
               ForgeRegistries.ENTITY_TYPES.getKey(type).toString().equals("alexsmobs:guster");
    }

    /**
     * Checks the type list first. Cobblemon types then fall back to the species ability set read
     * from the variant NBT. The tick, attack and hurt fire rules use this form; the f_268434_ rule
     * calls the one-argument form.
     */
    private static boolean isFireImmune(EntityType<?> type, MorphVariant variant) {
        if (isFireImmune(type)) return true;
        if (variant != null && CobblemonSupport.isCobblemonType(type)) {
            String species = CobblemonSupport.speciesIdFromEntityNbt(variant.getNbtData());
            return CobblemonSupport.abilitiesForSpecies(species).contains(MorphAbility.FIRE_IMMUNE);
        }
        return false;
    }

    /**
     * Eight EntityType constants plus nine alexsmobs ids. The id string is built before any
     * comparison, so every call does a registry lookup even when a constant matches.
     */
    private static boolean isFireImmune(EntityType<?> type) {
        String typeId = ForgeRegistries.ENTITY_TYPES.getKey(type).toString();
        return type == EntityType.f_20551_ || type == EntityType.f_20453_ ||
               type == EntityType.f_20468_ || type == EntityType.f_20482_ ||
               type == EntityType.f_20496_ || type == EntityType.f_20497_ ||
               type == EntityType.f_20500_ || type == EntityType.f_20531_ ||
               typeId.equals("alexsmobs:riverwolf") || typeId.equals("alexsmobs:toucan") ||
               typeId.equals("alexsmobs:guster") || typeId.equals("alexsmobs:laviathan") ||
               typeId.equals("alexsmobs:cosmaw") || typeId.equals("alexsmobs:void_worm") ||
               typeId.equals("alexsmobs:endergrade") || typeId.equals("alexsmobs:warped_mosco") ||
               typeId.equals("alexsmobs:straddler");
    }

    /**
     * Nine constants whose morphs cancel f_268671_ damage in onLivingHurt.
     */
    private static boolean hasFallResistance(EntityType<?> type) {
        return type == EntityType.f_20553_ || type == EntityType.f_20505_ ||
               type == EntityType.f_20452_ || type == EntityType.f_20517_ ||
               type == EntityType.f_20555_ || type == EntityType.f_20508_ ||
               type == EntityType.f_20549_ || type == EntityType.f_20460_ || type == EntityType.f_20490_;
    }

    /**
     * The two constants exempt from f_268434_ damage, in addition to the fire-immune list.
     */
    private static boolean hasMagmaWalk(EntityType<?> type) {
        return type == EntityType.f_20482_ || type == EntityType.f_20468_;
    }

    /**
     * Exact match on iceandfire:troll.
     */
    private static boolean isTrollMorph(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type).toString().equals("iceandfire:troll");
    }

    /**
     * The player is stone while the time of day is below 13000, m_45527_ holds at its position and
     * neither rain flag is set. Unlike the sun-burn check, 23000 to 23999 does not count as day
     * here. As stone, horizontal motion is zeroed and vertical motion is kept only if it is
     * downward. Messages are sent only on a change, using the value put returns, so the first
     * non-stone tick with no stored value sends nothing.
     */
    private static void trollSunStone(Player player) {
        long timeOfDay = player.m_9236_().m_46468_() % 24000L;
        boolean day = timeOfDay < 13000L;
        boolean stone = day && player.m_9236_().m_45527_(player.m_20183_()) && !player.m_9236_().m_46471_()
                && !player.m_9236_().m_46470_();
        if (stone) {
            // Turned to stone in daylight: no upward movement and no fall damage
            player.m_20334_(0.0, Math.min(0.0, player.m_20184_().f_82480_), 0.0);
            player.m_183634_();
            Boolean prev = TROLL_STONE_STATE.put(player.m_20148_(), true);
            if (prev == null || !prev) {
                player.m_5661_(Component.m_237115_("morph.ability.troll.stone"), true);
            }
        } else {
            Boolean prev = TROLL_STONE_STATE.put(player.m_20148_(), false);
            if (prev != null && prev) {
                player.m_5661_(Component.m_237115_("morph.ability.troll.unstone"), true);
            }
        }
    }

    /**
     * Cancels the three listed damage types for the nine alexsmobs ids also found in isFireImmune,
     * calling m_20095_. Any exception stops only this rule.
     */
    private static void handleAlexsMobsProtections(Player player, EntityType<?> morphType, LivingHurtEvent event) {
        try {
            String typeId = ForgeRegistries.ENTITY_TYPES.getKey(morphType).toString();
            boolean fireProof = typeId.equals("alexsmobs:riverwolf") || typeId.equals("alexsmobs:toucan")
                    || typeId.equals("alexsmobs:guster") || typeId.equals("alexsmobs:laviathan")
                    || typeId.equals("alexsmobs:cosmaw") || typeId.equals("alexsmobs:void_worm")
                    || typeId.equals("alexsmobs:endergrade") || typeId.equals("alexsmobs:warped_mosco")
                    || typeId.equals("alexsmobs:straddler");
            if (fireProof && (event.getSource().m_276093_(DamageTypes.f_268468_)
                    || event.getSource().m_276093_(DamageTypes.f_268631_)
                    || event.getSource().m_276093_(DamageTypes.f_268546_))) {
                event.setCanceled(true);
                player.m_20095_();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Drops a player's state from both handler classes and from this class's per-player maps, then
     * releases anything the player carries. Each handler cleanup is wrapped, so one throwing does
     * not skip the rest, and even the warning log is guarded.
     */
    public static void clearPlayer(UUID uuid) {
        try {
            MorphCreeperHandler.clearPlayer(uuid);
        } catch (Throwable t) {
            try {
                LOGGER.warn("[Morph] CreeperHandler temizligi basarisiz: {}", t.toString());
            } catch (Throwable ignored) {}
        }
        try {
            MorphGuardianHandler.clearPlayer(uuid);
        } catch (Throwable t) {
            try {
                LOGGER.warn("[Morph] GuardianHandler temizligi basarisiz: {}", t.toString());
            } catch (Throwable ignored) {}
        }
        endermanAngerLevel.remove(uuid);
        sugarBoostCooldown.remove(uuid);
        abilityKeyLatch.remove(uuid);
        TROLL_STONE_STATE.remove(uuid);
        PUFFER_STATE.remove(uuid);
        dragonStreamTicks.remove(uuid);
        dragonStreamWarned.remove(uuid);
        dragonStreamAuto.remove(uuid);
        // forceDropGrab frees carried entities without needing the player object.
        forceDropGrab(uuid);
    }

    /**
     * Matches on the path only, like executeAbility; a null type gives false.
     */
    public static boolean isDragonMorphType(EntityType<?> type) {
        if (type == null) return false;
        String path = ForgeRegistries.ENTITY_TYPES.getKey(type).m_135815_();
        return path.equals("fire_dragon") || path.equals("ice_dragon") || path.equals("lightning_dragon");
    }

    /**
     * Both namespace and path must match: one of the three iceandfire dragons, or alexsmobs
     * bald_eagle. A null type or a missing key gives false, which makes an unmorphed player
     * release its hold in onPlayerTick.
     */
    public static boolean canClawGrab(EntityType<?> type) {
        if (type == null) return false;
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (key == null) return false;
        String ns = key.m_135827_();
        String path = key.m_135815_();
        if (ns.equals("iceandfire")) {
            return path.equals("fire_dragon") || path.equals("ice_dragon") || path.equals("lightning_dragon");
        }
        if (ns.equals("alexsmobs")) {
            return path.equals("bald_eagle");
        }
        return false;
    }

    /**
     * Reads the capability again and reports whether the current morph is alexsmobs:bald_eagle;
     * false when the capability is absent. The one-element array carries the result out of the
     * lambda.
     */
    private static boolean isEagleCarrier(Player player) {
        boolean[] isEagle = {false};
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> m = cap.getCurrentMorph();
            if (m != null) {
                ResourceLocation k = ForgeRegistries.ENTITY_TYPES.getKey(m);
                if (k != null && k.m_135827_().equals("alexsmobs") && k.m_135815_().equals("bald_eagle")) {
                    isEagle[0] = true;
                }
            }
        });
        return isEagle[0];
    }

    // Looked up reflectively so Alex's Mobs stays an optional dependency
    private static SoundEvent amEagleIdleSound() {
        // The field lookup is cached after it succeeds. While the class or field is missing, every
        // call repeats the attempt and returns null.
        try {
            if (AM_EAGLE_IDLE_FIELD == null) {
                Class<?> reg = Class.forName("com.github.alexthe666.alexsmobs.misc.AMSoundRegistry");
                AM_EAGLE_IDLE_FIELD = reg.getField("BALD_EAGLE_IDLE");
            }
            Object ro = AM_EAGLE_IDLE_FIELD.get(null);
            if (ro == null) return null;
            // The field holds an object whose get() returns the sound. A null object or a result
            // that is not a SoundEvent gives null, and the caller falls back.
            Object se = ro.getClass().getMethod("get").invoke(ro);
            if (!(se instanceof SoundEvent evt)) return null;
            return evt;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Nothing plays if the grab-sound switch is off or the configured volume is 0 or below. Eagles
     * use the reflective idle sound when it resolves, else SoundEvents.f_12188_, at pitch 1.05 on
     * grab and 0.8 on release. Other carriers use f_12316_ at 0.7.
     */
    private static void playGrabSound(Player player, boolean grab) {
        if (!Config.CARRY_GRAB_SOUNDS.get()) return;
        float vol = Config.CARRY_GRAB_SOUND_VOLUME.get().floatValue();
        if (vol <= 0.0F) return;
        if (isEagleCarrier(player)) {
            SoundEvent eagle = amEagleIdleSound();
            SoundEvent sound = eagle != null ? eagle : SoundEvents.f_12188_;
            player.m_5496_(sound, vol, grab ? 1.05F : 0.8F);
        } else {
            player.m_5496_(SoundEvents.f_12316_, vol, 0.7F);
        }
    }

    /**
     * Refuses players, EnderDragon, WitherBoss, any class whose name contains EntityDragonBase,
     * and two exact modded class names. The names are compared as strings, which needs no
     * reference to those classes.
     */
    private static boolean isUngrabbable(LivingEntity target) {
        if (target instanceof Player) return true;
        if (target instanceof EnderDragon || target instanceof WitherBoss) return true;
        String cn = target.getClass().getName();
        return cn.contains("EntityDragonBase")
                || cn.equals("com.github.alexthe666.iceandfire.entity.EntityMyrmexQueen")
                || cn.equals("com.github.alexthe666.alexsmobs.entity.EntityVoidWorm");
    }

    /**
     * Acts only while dragonStreamAuto is set. The first tick plays a start sound. Every third
     * tick calls dragonBreathStream (ticks 3, 6 … 159, so 53 calls). The speed modifier is
     * refreshed each tick from the variant's age. At 160 the stream ends through
     * finishDragonStream, which sets the cooldown because 160 is at least 6.
     */
    private static void tickDragonStream(Player player, EntityType<?> morphType) {
        UUID uuid = player.m_20148_();
        if (!dragonStreamAuto.getOrDefault(uuid, false)) return;
        int ticks = dragonStreamTicks.getOrDefault(uuid, 0);
        if (ticks == 0) {
            player.m_5496_(SoundEvents.f_11874_, 0.9F, 0.55F);
        }
        ticks++;
        dragonStreamTicks.put(uuid, ticks);
        if (ticks % 3 == 0) {
            ModdedMobAbilityHelper.dragonBreathStream(player, morphType);
        }
        // Age stays 0 with no variant, which gives no speed bonus.
        float[] ageFactor = {0.0F};
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (cap.getCurrentVariant() != null) {
                ageFactor[0] = MorphVariant.dragonAgeFactor(cap.getCurrentVariant());
            }
        });
        applyDragonStreamSpeed(player, ageFactor[0]);
        if (ticks >= DRAGON_STREAM_AUTO_TICKS) {
            dragonStreamTicks.remove(uuid);
            dragonStreamAuto.remove(uuid);
            finishDragonStream(player, ticks);
        }
    }

    /**
     * Removes the modifier, then adds it back with value 0.08 + 0.32 * age as MULTIPLY_TOTAL when
     * age exceeds 0.05. Age 1.0 gives 0.40 and age 0.5 gives 0.24; age 0.05 or less leaves no
     * modifier. Removing first keeps a single modifier under DRAGON_STREAM_SPEED_UUID, and
     * failures are swallowed.
     */
    private static void applyDragonStreamSpeed(Player player, float ageFactor) {
        try {
            AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
            if (speed == null) return;
            AttributeModifier existing = speed.m_22111_(DRAGON_STREAM_SPEED_UUID);
            if (existing != null) {
                speed.m_22130_(existing);
            }
            if (ageFactor > 0.05F) {
                speed.m_22118_(new AttributeModifier(DRAGON_STREAM_SPEED_UUID, "dragon_stream_speed",
                        0.08 + ageFactor * 0.32, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Does nothing when no modifier is present, so callers invoke it without checking.
     */
    private static void removeDragonStreamSpeed(Player player) {
        try {
            AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
            if (speed == null) return;
            AttributeModifier existing = speed.m_22111_(DRAGON_STREAM_SPEED_UUID);
            if (existing != null) {
                speed.m_22130_(existing);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Builds a sound field name from the dragon path and age: below 0.5 CHILD, below 0.8 TEEN,
     * else ADULT; fire_dragon at age 0.6 reads FIREDRAGON_TEEN_ROAR. Returns null for a
     * non-dragon, a missing class or field, or a value that is not a SoundEvent.
     */
    private static SoundEvent iafDragonRoar(EntityType<?> morphType, float ageFactor) {
        try {
            String prefix = null;
            if (MorphVariant.isIceAndFireDragon(morphType)) {
                String path = ForgeRegistries.ENTITY_TYPES.getKey(morphType).m_135815_();
                prefix = switch (path) {
                    case "fire_dragon" -> "FIREDRAGON";
                    case "ice_dragon" -> "ICEDRAGON";
                    case "lightning_dragon" -> "LIGHTNINGDRAGON";
                    default -> null;
                };
            }
            if (prefix == null) return null;
            String age = ageFactor < 0.5 ? "CHILD" : ageFactor < 0.8 ? "TEEN" : "ADULT";
            Class<?> reg = Class.forName("com.github.alexthe666.iceandfire.misc.IafSoundRegistry");
            Field f = reg.getField(prefix + "_" + age + "_ROAR");
            Object se = f.get(null);
            if (!(se instanceof SoundEvent evt)) return null;
            return evt;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gated by config. Uses the age-matched roar when one resolves, else SoundEvents.f_11894_; a
     * start plays at volume 1.2 and pitch 1.0, an end at 0.9 and 0.85.
     */
    private static void playDragonRoar(Player player, boolean start) {
        if (!Config.CARRY_ROAR_SOUNDS.get()) return;
        EntityType<?>[] morphHolder = {null};
        float[] age = {0.0F};
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            morphHolder[0] = cap.getCurrentMorph();
            if (cap.getCurrentVariant() != null) {
                age[0] = MorphVariant.dragonAgeFactor(cap.getCurrentVariant());
            }
        });
        SoundEvent roar = morphHolder[0] != null ? iafDragonRoar(morphHolder[0], age[0]) : null;
        SoundEvent sound = roar != null ? roar : SoundEvents.f_11894_;
        player.m_5496_(sound, start ? 1.2F : 0.9F, start ? 1.0F : 0.85F);
    }

    /**
     * Starts a stream unless DRAGON_STREAM_CD is active, in which case it messages once per
     * cooldown through dragonStreamWarned. It also refuses when a stream is already running,
     * messaging every time. Storing 0 ticks marks the stream as running, and tickDragonStream
     * plays the start sound on its first tick.
     */
    private static void startDragonStreamAuto(Player player) {
        UUID uuid = player.m_20148_();
        if (MorphManager.isAbilityOnCooldown(uuid, DRAGON_STREAM_CD)) {
            if (!dragonStreamWarned.getOrDefault(uuid, false)) {
                dragonStreamWarned.put(uuid, true);
                player.m_5661_(Component.m_237115_("morph.ability.dragon.cooldown"), true);
            }
            return;
        }
        if (dragonStreamTicks.containsKey(uuid)) {
            player.m_5661_(Component.m_237115_("morph.ability.dragon.active"), true);
            return;
        }
        dragonStreamAuto.put(uuid, true);
        dragonStreamTicks.put(uuid, 0);
        dragonStreamWarned.remove(uuid);
        playDragonRoar(player, true);
        player.m_5661_(Component.m_237115_("morph.ability.dragon.stream_start"), true);
    }

    /**
     * Clears the speed modifier and all stream state. Only a stream of at least 6 ticks sets the
     * cooldown of 15, roars and messages; a call with 0 ends it silently.
     */
    private static void finishDragonStream(Player player, int ticks) {
        UUID uuid = player.m_20148_();
        removeDragonStreamSpeed(player);
        dragonStreamTicks.remove(uuid);
        dragonStreamWarned.remove(uuid);
        dragonStreamAuto.remove(uuid);
        if (ticks >= 6) {
            MorphManager.setAbilityCooldown(uuid, DRAGON_STREAM_CD, 15);
            playDragonRoar(player, false);
            player.m_5661_(Component.m_237115_("morph.ability.dragon.stream_end"), true);
        }
    }

    /**
     * Linear scan over every carrier's list; the attack and hurt handlers call it on each hit to a
     * living non-player.
     */
    private static boolean isEntityGrabbed(Entity target) {
        for (List<Entity> list : dragonGrabbed.values()) {
            if (list.contains(target)) return true;
        }
        return false;
    }

    /**
     * Capacity is 1 for anything but an iceandfire dragon that can claw-grab. For a dragon it is
     * base + round(bonus * f), with f = clamp((age - 0.35) / (adultAge - 0.35), 0, 1). With base
     * 1, bonus 2, adultAge 0.85 and age 0.6, f is 0.5 and capacity is 2; age 0.35 or less gives
     * the base.
     */
    private static int grabCapacity(Player player) {
        int[] capacity = {1};
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> m = cap.getCurrentMorph();
            if (m != null && canClawGrab(m) && MorphVariant.isIceAndFireDragon(m)) {
                float age = MorphVariant.dragonAgeFactor(cap.getCurrentVariant());
                int base = Config.CARRY_CAPACITY_BASE.get();
                int bonus = Config.CARRY_CAPACITY_ADULT_BONUS.get();
                double adultAge = Config.CARRY_CAPACITY_ADULT_AGE.get();
                double bonusFactor = Math.max(0.0, Math.min(1.0, (age - 0.35) / (adultAge - 0.35)));
                capacity[0] = base + (int) Math.round(bonus * bonusFactor);
            }
        });
        return capacity[0];
    }

    /**
     * Returns 1.0 when nothing is held; otherwise 1 - perEntity * count, floored at 0.5. With 0.1
     * per entity, 3 held gives 0.7 and 6 held gives 0.5.
     */
    public static float carrySlowFactor(UUID playerId) {
        List<Entity> list = dragonGrabbed.get(playerId);
        if (list == null || list.isEmpty()) return 1.0F;
        double per = Config.CARRY_SLOW_PER_ENTITY.get();
        return (float) Math.max(0.5, 1.0 - per * list.size());
    }

    /**
     * Handles right-clicking a living entity with f_46443_ false, as a claw-grab morph that fails
     * m_5833_, with m_21205_ passing m_41619_. Ungrabbable targets are refused. An already carried
     * target goes to releaseOneGrab, which removes it only from this player's list. A target wider
     * than 5 or taller than 12 is refused without cancelling the event. A full list is refused
     * after cancelling. Otherwise the target is appended, passed m_20242_(true) and given zero
     * motion.
     */
    @SubscribeEvent
    public static void onGrabEntity(PlayerInteractEvent.EntityInteract event) {
        if (event.isCanceled() || event.getLevel().f_46443_) return;
        Player player = event.getEntity();
        if (player.m_5833_()) return;
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> m = cap.getCurrentMorph();
            if (m == null || !canClawGrab(m)) return;
            if (!player.m_21205_().m_41619_()) return;
            Entity target = event.getTarget();
            if (!(target instanceof LivingEntity livingTarget)) return;
            if (isUngrabbable(livingTarget)) {
                event.setCanceled(true);
                player.m_5661_(Component.m_237115_("morph.grab.cant"), true);
                return;
            }
            if (isEntityGrabbed(target)) {
                event.setCanceled(true);
                releaseOneGrab(player, target);
                return;
            }
            if (target.m_20205_() > 5.0F || target.m_20206_() > 12.0F) {
                player.m_5661_(Component.m_237115_("morph.grab.too_big"), true);
                return;
            }
            event.setCanceled(true);
            // The list is created before the capacity check, so a refused grab can leave an empty
            // list; tickDragonGrab removes it on its next run.
            List<Entity> heldList = dragonGrabbed.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>());
            if (heldList.size() >= grabCapacity(player)) {
                player.m_5661_(Component.m_237115_("morph.grab.full"), true);
                return;
            }
            heldList.add(target);
            target.m_20242_(true);
            target.m_20334_(0.0, 0.0, 0.0);
            sendGrabAnim(player, true);
            playGrabSound(player, true);
            player.m_5661_(Component.m_237110_("morph.grab.grabbed", target.m_7755_().getString()), true);
        });
    }

    /**
     * containsKey also matches an empty list left by a refused grab, which still cancels the click
     * before dropping.
     */
    @SubscribeEvent
    public static void onGrabRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.isCanceled() || event.getLevel().f_46443_) return;
        Player player = event.getEntity();
        if (dragonGrabbed.containsKey(player.m_20148_())) {
            event.setCanceled(true);
            dropGrabbedMob(player);
        }
    }

    /**
     * Sends DragonGrabDropPacket only when the current morph passes canClawGrab.
     */
    @SubscribeEvent
    public static void onGrabRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        // Fired on the client only: a carrier asks the server to drop what it holds.
        if (event.isCanceled() || !event.getLevel().f_46443_) return;
        Player player = event.getEntity();
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (cap.getCurrentMorph() != null && canClawGrab(cap.getCurrentMorph())) {
                NetworkHandler.CHANNEL.sendToServer(new DragonGrabDropPacket());
            }
        });
    }

    /**
     * Drop-everything entry point that also shows the released message.
     */
    public static void dropGrabbedMob(Player player) {
        releaseDragonGrab(player, true);
    }

    /**
     * Sets the released entity's motion to 0.45 along the carrier's horizontal look and 0.28 up. A
     * look whose horizontal squared length is under 0.0001 falls back to +z.
     */
    private static void tossReleased(Player player, Entity held) {
        Vec3 lookH = new Vec3(player.m_20154_().f_82479_, 0.0, player.m_20154_().f_82481_);
        if (lookH.m_82556_() < 0.0001) {
            lookH = new Vec3(0.0, 0.0, 1.0);
        }
        lookH = lookH.m_82541_();
        held.m_20334_(lookH.f_82479_ * 0.45, 0.28, lookH.f_82481_ * 0.45);
    }

    /**
     * Per-tick carry driver, called only while the morph can claw-grab. It prunes entries that are
     * null, fail m_6084_ or sit in another level, and releases everything when the carrier passes
     * m_21224_, m_213877_ or m_5833_. It then applies shake damage and particles, keeps mobs at
     * m_21557_(true), resends positions, and places each entity in a slot before the carrier with
     * sway, bob, lag, jitter and struggles.
     */
    private static void tickDragonGrab(Player player) {
        UUID uuid = player.m_20148_();
        boolean isEagle = isEagleCarrier(player);
        List<Entity> heldList = dragonGrabbed.get(uuid);
        if (heldList == null || heldList.isEmpty()) {
            dragonGrabbed.remove(uuid);
            return;
        }
        heldList.removeIf(held -> held == null || !held.m_6084_() || held.m_9236_() != player.m_9236_());
        if (heldList.isEmpty()) {
            dragonGrabbed.remove(uuid);
            return;
        }
        if (player.m_21224_() || player.m_213877_() || player.m_5833_()) {
            releaseDragonGrab(player, false);
            return;
        }

        // The interval is floored at 1 so the modulo never divides by zero; a configured damage of
        // 0 or less disables shaking.
        int shakeInterval = Math.max(1, Config.CARRY_SHAKE_INTERVAL.get());
        float shakeDmg = Config.CARRY_SHAKE_DAMAGE.get().floatValue();
        if (!player.m_9236_().f_46443_ && shakeDmg > 0.0F && player.f_19797_ % shakeInterval == 0) {
            for (Entity held : heldList) {
                // Each living held entity failing m_20147_ takes shakeDmg * shakeSizeFactor, so
                // 2.0 on width 0.3 gives 4.0. When m_6469_ returns true, a tremble of round(6 *
                // factor) ticks, clamped to 2 through 12, starts; factor 2.0 gives 12.
                if (held instanceof LivingEntity living && living.m_6084_() && !living.m_20147_()) {
                    double sizeFactor = shakeSizeFactor(held);
                    // Lets the carrier's own shake damage through the grab protection
                    shakeDamageInProgress = true;
                    try {
                        if (living.m_6469_(player.m_9236_().m_269111_().m_269075_(player),
                                (float) (shakeDmg * sizeFactor))) {
                            carriedShakeFx.put(held.m_20148_(),
                                    Mth.m_14045_((int) Math.round(6.0 * sizeFactor), 2, 12));
                        }
                    } finally {
                        // Cleared in finally, so a throwing damage call cannot leave the flag set.
                        shakeDamageInProgress = false;
                    }
                }
            }
        }

        // Every 8 ticks, each held entity gets the configured particle count at mid-height, offset
        // horizontally by up to half its width.
        int shakeParticles = Config.CARRY_SHAKE_PARTICLES.get();
        if (player.m_9236_() instanceof ServerLevel particleLevel && shakeParticles > 0 && player.f_19797_ % 8 == 0) {
            for (Entity held : heldList) {
                if (held != null && held.m_6084_()) {
                    double px = held.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * held.m_20205_();
                    double py = held.m_20186_() + held.m_20206_() * 0.5;
                    double pz = held.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * held.m_20205_();
                    particleLevel.m_8767_(ParticleTypes.f_123759_, px, py, pz, shakeParticles, 0.15, 0.1, 0.15, 0.0);
                }
            }
        }

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            for (Entity held : heldList) {
                // m_21557_(true) is reapplied every tick for mobs not already in that state; the
                // release paths set it back to false.
                if (held instanceof Mob heldMob && !heldMob.m_21525_()) {
                    heldMob.m_21557_(true);
                }
            }
            // Periodically resync carried positions to tracking clients
            if (player.f_19797_ % 5 == 0) {
                // Every 5 ticks, a ClientboundTeleportEntityPacket for each held entity goes to
                // the chunk source's m_8394_.
                for (Entity held : heldList) {
                    if (held != null) {
                        serverLevel.m_7726_().m_8394_(held, new ClientboundTeleportEntityPacket(held));
                    }
                }
            }
        }

        // The placement basis is the horizontal look (falling back to +z), a perpendicular to it,
        // and a speed factor: airborne min(1, (h + 0.6|v|) / 0.6), grounded min(1, h / 0.4).
        Vec3 base = player.m_20182_();
        Vec3 lookH = new Vec3(player.m_20154_().f_82479_, 0.0, player.m_20154_().f_82481_);
        if (lookH.m_82556_() < 0.0001) {
            lookH = new Vec3(0.0, 0.0, 1.0);
        }
        lookH = lookH.m_82541_();
        Vec3 right = new Vec3(-lookH.f_82481_, 0.0, lookH.f_82479_);
        boolean airborne = !player.m_20096_();
        double hSpeed = Math.hypot(player.m_20184_().f_82479_, player.m_20184_().f_82481_);
        double vSpeed = Math.abs(player.m_20184_().f_82480_);
        double speedFactor = airborne ? Math.min(1.0, (hSpeed + 0.6 * vSpeed) / 0.6)
                : Math.min(1.0, hSpeed / 0.4);
        // Sway grows with the number held: 1 + 0.15 per extra entity, capped at 1.5, so three held
        // gives 1.3.
        double countFactor = Math.min(1.5, 1.0 + 0.15 * (heldList.size() - 1));
        double swayIntensity = Config.CARRY_SWAY_INTENSITY.get();
        // Airborne at full speed with intensity 1 and one held entity, sway is 0.07 + 0.18 = 0.25
        // and bob is 0.0875. Grounded and still, sway is 0.05 with no bob.
        double swayAmp = ((airborne ? 0.07 : 0.05) + (airborne ? 0.18 : 0.04) * speedFactor) * countFactor
                * swayIntensity;
        double bobAmp = swayAmp * 0.35;
        // swing advances 0.21 radians per tick, and each slot is offset by a further 1.9, so
        // entities sway out of step.
        double swing = player.f_19797_ * 0.21;
        int index = 0;
        for (Entity held : heldList) {
            // Carried entities sit in two columns, further rows trailing behind
            double gap = isEagle ? 0.15 + held.m_20205_() * 0.4
                    : player.m_20205_() * 0.5 + held.m_20205_() * 0.5 + 0.9;
            // Slots alternate sides, index 0 on the positive perpendicular and 1 on the negative,
            // and each pair sits one row further back. An eagle with a held width of 0.6 gives gap
            // 0.39, side ±0.5 and a row-1 setback of 0.87. For other carriers, widths 2.0 and 1.0
            // give gap 2.4 and side ±0.9.
            int col = index % 2;
            int row = index / 2;
            double back = row * (0.6 + held.m_20205_() * 0.45);
            double side = (col == 0 ? 1 : -1)
                    * (isEagle ? 0.35 + held.m_20205_() * 0.25 : 0.55 + held.m_20205_() * 0.35);
            double phase = swing + index * 1.9;
            double perp = Math.sin(phase) * swayAmp;
            double fwd = Math.sin(phase * 0.6 + 1.3) * swayAmp * 0.5;
            double bob = airborne ? Math.sin(phase * 1.3 + 0.7) * bobAmp : 0.0;
            double x = base.f_82479_ + lookH.f_82479_ * (gap - back + fwd) + right.f_82479_ * (side + perp);
            double z = base.f_82481_ + lookH.f_82481_ * (gap - back + fwd) + right.f_82481_ * (side + perp);

            // Above 0.02 horizontal speed, the slot trails opposite the motion by 0.35 *
            // speedFactor * lag intensity, which is 0.35 at full speed with intensity 1.
            double mx = player.m_20184_().f_82479_;
            double mz = player.m_20184_().f_82481_;
            double mSpeed = Math.hypot(mx, mz);
            if (mSpeed > 0.02) {
                double lagAmp = 0.35 * speedFactor * Config.CARRY_LAG_INTENSITY.get();
                x -= mx / mSpeed * lagAmp;
                z -= mz / mSpeed * lagAmp;
            }

            // A tremble jitters x and z by up to ±0.08 * shakeSizeFactor and counts down one per
            // placement; a value of 1 or less removes the entry.
            Integer tremble = carriedShakeFx.get(held.m_20148_());
            if (tremble != null && tremble > 0) {
                double jitter = 0.16 * shakeSizeFactor(held);
                x += (player.m_217043_().m_188500_() - 0.5) * jitter;
                z += (player.m_217043_().m_188500_() - 0.5) * jitter;
                if (tremble <= 1) {
                    carriedShakeFx.remove(held.m_20148_());
                } else {
                    carriedShakeFx.put(held.m_20148_(), tremble - 1);
                }
            }

            // An entity's first pass only schedules a struggle. Once game time reaches the stored
            // tick, a Mob calls m_6674_ with the main hand, any held entity trembles for 10 ticks,
            // and the next struggle is set between interval and 1.5 * interval ahead. The interval
            // is at least 20, so a config of 100 gives 100 to 150 ticks.
            Long nextStruggle = carriedNextStruggle.get(held.m_20148_());
            long struggleInterval = Math.max(20, Config.CARRY_STRUGGLE_INTERVAL.get());
            long now = player.m_9236_().m_46467_();
            if (nextStruggle == null) {
                scheduleNextStruggle(held.m_20148_(),
                        now + struggleInterval + (long) (player.m_217043_().m_188500_() * struggleInterval * 0.5));
            } else if (now >= nextStruggle) {
                if (held instanceof Mob heldMob) {
                    heldMob.m_6674_(InteractionHand.MAIN_HAND);
                }
                carriedShakeFx.put(held.m_20148_(), 10);
                scheduleNextStruggle(held.m_20148_(),
                        now + struggleInterval + (long) (player.m_217043_().m_188500_() * struggleInterval * 0.5));
            }

            // When airborne, the entity hangs below the carrier by hang plus 35% of its own
            // height, plus bob. Hang rises with speed from 1.0 to 1.6 for eagles and from 0.7 to
            // 1.4 for others. On the ground, entities sit 0.15 (eagle) or 0.05 above the carrier's
            // y.
            double hang = isEagle ? 1.0 + 0.6 * speedFactor : 0.7 + 0.7 * speedFactor;
            double y = airborne ? base.f_82480_ - hang - held.m_20206_() * 0.35 + bob
                    : isEagle ? base.f_82480_ + 0.15 : base.f_82480_ + 0.05;
            // Position, zero motion, facing and m_20242_(true) are rewritten every tick,
            // overwriting the entity's own movement.
            held.m_6034_(x, y, z);
            held.m_20334_(0.0, 0.0, 0.0);
            held.m_146922_(player.m_146908_());
            held.m_5616_(player.m_146908_());
            held.m_20242_(true);
            index++;
        }
    }

    /**
     * Removes one entity from this carrier's list, dropping the list once it is empty. If the
     * entity passes m_6084_, it resets m_20242_ and m_21557_ to false, applies the toss, calls
     * m_183634_, clears the tremble and struggle entries and grants release resistance. Unlike
     * releaseDragonGrab, the entity is not moved to a drop point, and the message is always sent.
     */
    private static void releaseOneGrab(Player player, Entity target) {
        List<Entity> heldList = dragonGrabbed.get(player.m_20148_());
        if (heldList == null) return;
        heldList.remove(target);
        if (heldList.isEmpty()) {
            dragonGrabbed.remove(player.m_20148_());
        }
        if (target != null && target.m_6084_()) {
            target.m_20242_(false);
            if (target instanceof Mob targetMob) {
                targetMob.m_21557_(false);
            }
            tossReleased(player, target);
            target.m_183634_();
            carriedShakeFx.remove(target.m_20148_());
            carriedNextStruggle.remove(target.m_20148_());
            grantReleaseResistance(target);
        }
        sendGrabAnim(player, false);
        playGrabSound(player, false);
        player.m_5661_(Component.m_237115_("morph.grab.released"), true);
    }

    /**
     * Empties the carrier's list and drops every live entity at one shared point 1.2 blocks plus
     * half the carrier's width ahead. notify controls only the message; the animation and sound
     * play whenever anything was held.
     */
    private static void releaseDragonGrab(Player player, boolean notify) {
        UUID uuid = player.m_20148_();
        List<Entity> heldList = dragonGrabbed.remove(uuid);
        if (heldList == null || heldList.isEmpty()) {
            if (notify) {
                player.m_5661_(Component.m_237115_("morph.grab.released"), true);
            }
            return;
        }
        Level level = player.m_9236_();
        Vec3 lookH = new Vec3(player.m_20154_().f_82479_, 0.0, player.m_20154_().f_82481_);
        if (lookH.m_82556_() < 0.0001) {
            lookH = new Vec3(0.0, 0.0, 1.0);
        }
        lookH = lookH.m_82541_();
        double dist = player.m_20205_() * 0.5 + 1.2;
        double x = player.m_20185_() + lookH.f_82479_ * dist;
        double z = player.m_20189_() + lookH.f_82481_ * dist;
        int gx = Mth.m_14107_(x);
        int gz = Mth.m_14107_(z);
        // Top of the MOTION_BLOCKING heightmap at the drop column.
        double groundTop = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, gx, gz);
        // High above the ground: drop just below the carrier instead of onto the surface
        double y = player.m_20186_() - groundTop > 4.0 ? player.m_20186_() - 0.5 : groundTop;
        // A carrier at y 80 over ground at 64 drops at 79.5, while one at y 66 drops at 64. The
        // point then steps up by 1, at most 8 times, while m_60828_ holds there.
        BlockPos check = BlockPos.m_274561_(x, y, z);
        int guard = 0;
        while (guard < 8 && level.m_8055_(check).m_60828_(level, check)) {
            y += 1.0;
            check = BlockPos.m_274561_(x, y, z);
            guard++;
        }
        // All entities land on the same point and receive the same toss.
        for (Entity held : heldList) {
            if (held != null && held.m_6084_()) {
                held.m_20242_(false);
                if (held instanceof Mob heldMob) {
                    heldMob.m_21557_(false);
                }
                held.m_6034_(x, y, z);
                tossReleased(player, held);
                held.m_183634_();
                carriedShakeFx.remove(held.m_20148_());
                carriedNextStruggle.remove(held.m_20148_());
                grantReleaseResistance(held);
            }
        }
        sendGrabAnim(player, false);
        playGrabSound(player, false);
        if (notify) {
            player.m_5661_(Component.m_237115_("morph.grab.released"), true);
        }
    }

    /**
     * Releases by UUID alone. Live entities have m_20242_ and m_21557_ reset, get zero motion and
     * release resistance, and stay where they are; no animation, sound or message is sent.
     */
    private static void forceDropGrab(UUID uuid) {
        List<Entity> heldList = dragonGrabbed.remove(uuid);
        if (heldList == null) return;
        for (Entity held : heldList) {
            if (held != null && held.m_6084_()) {
                held.m_20242_(false);
                if (held instanceof Mob heldMob) {
                    heldMob.m_21557_(false);
                }
                held.m_20334_(0.0, 0.0, 0.0);
                carriedShakeFx.remove(held.m_20148_());
                carriedNextStruggle.remove(held.m_20148_());
                grantReleaseResistance(held);
            }
        }
    }

    /**
     * Gated by config and sent to trackers and self only when f_46443_ is false; any send failure
     * is swallowed.
     */
    private static void sendGrabAnim(Player player, boolean grab) {
        if (player == null || player.m_9236_().f_46443_) return;
        if (!Config.CARRY_GRAB_ANIMATIONS.get()) return;
        try {
            NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new DragonGrabAnimPacket(player.m_20148_(), grab));
        } catch (Throwable ignored) {}
    }

    // Smaller entities shake harder
    private static double shakeSizeFactor(Entity held) {
        double w = held != null ? held.m_20205_() : 0.6;
        // 0.6 divided by the width (floored at 0.15), clamped to 0.3 through 2.5: width 0.6 gives
        // 1.0, 0.3 gives 2.0, 0.1 gives 2.5 and 3.0 gives 0.3. A null entity counts as width 0.6.
        return Math.max(0.3, Math.min(2.5, 0.6 / Math.max(0.15, w)));
    }

    /**
     * Stores the tick. Past 512 entries, it drops every entry whose UUID no carrier currently
     * holds, which keeps the map bounded.
     */
    private static void scheduleNextStruggle(UUID uuid, long nextTick) {
        carriedNextStruggle.put(uuid, nextTick);
        if (carriedNextStruggle.size() > 512) {
            carriedNextStruggle.entrySet().removeIf(e -> !isUuidCarried(e.getKey()));
        }
    }

    /**
     * Compares UUIDs across every carried list, so the cost grows with the total number of held
     * entities.
     */
    private static boolean isUuidCarried(UUID id) {
        for (List<Entity> list : dragonGrabbed.values()) {
            for (Entity e : list) {
                if (e.m_20148_().equals(id)) return true;
            }
        }
        return false;
    }

    /**
     * Sets the deadline 60 ticks after the entity's level time. Past 256 entries, already expired
     * deadlines are pruned. A null entity or level is ignored.
     */
    private static void grantReleaseResistance(Entity entity) {
        if (entity == null || entity.m_9236_() == null) return;
        long now = entity.m_9236_().m_46467_();
        releaseResistUntil.put(entity.m_20148_(), now + 60L);
        if (releaseResistUntil.size() > 256) {
            releaseResistUntil.entrySet().removeIf(e -> e.getValue() < now);
        }
    }

    /**
     * Exact match on alexsmobs:guster.
     */
    private static boolean isGusterMorph(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type).toString().equals("alexsmobs:guster");
    }

    /**
     * Exact match on iceandfire:ghost.
     */
    public static boolean isGhostMorph(EntityType<?> type) {
        String typeId = ForgeRegistries.ENTITY_TYPES.getKey(type).toString();
        return typeId.equals("iceandfire:ghost");
    }

    /**
     * Sets f_19794_ to the m_6144_ state each tick, forcing it false when m_5833_ or f_35937_
     * holds. While it is on, m_183634_ runs every tick; inside a block where m_60804_ holds,
     * horizontal motion is halved and vertical motion kept at least 0.06.
     */
    public static void handleGhostPhasing(Player player) {
        try {
            if (player.m_5833_() || player.m_150110_().f_35937_) {
                player.f_19794_ = false;
                return;
            }
            boolean want = player.m_6144_();
            player.f_19794_ = want;
            if (want) {
                net.minecraft.world.phys.Vec3 m = player.m_20184_();
                boolean inside = player.m_9236_().m_8055_(player.m_20183_()).m_60804_(player.m_9236_(), player.m_20183_());
                if (inside) {
                    player.m_20334_(m.f_82479_ * 0.5, Math.max(m.f_82480_, 0.06), m.f_82481_ * 0.5);
                }
                player.m_183634_();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Exact alexsmobs ids for the gliding branch in onPlayerTick.
     */
    public static boolean isGliderMorph(EntityType<?> type) {
        String typeId = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(type).toString();
        return typeId.equals("alexsmobs:sugar_glider") || typeId.equals("alexsmobs:dropbear");
    }

    /**
     * One EntityType constant plus two modded ids.
     */
    public static boolean isBurrowerMorph(EntityType<?> type) {
        if (type == EntityType.f_20523_) return true;
        String typeId = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(type).toString();
        return typeId.equals("iceandfire:deathworm") ||
               typeId.equals("alexsmobs:death_worm");
    }

    /**
     * Turns f_19794_ on only while m_6144_ holds and a block passing m_60804_ is at the player's
     * position, or at one of three probes 0.4, 0.8 and 1.2 blocks along the look from
     * m_20299_(1f). While burrowing, horizontal motion is scaled by 0.6 and vertical motion kept
     * at least 0.05. When m_6144_ stops, it turns off on the next tick, even inside a block.
     */
    public static void handleBurrowing(Player player) {
        try {
            if (player.m_5833_() || player.m_150110_().f_35937_) {
                player.f_19794_ = false;
                return;
            }

            boolean want = player.m_6144_();
            boolean inSolid = player.m_9236_().m_8055_(player.m_20183_()).m_60804_(player.m_9236_(), player.m_20183_());
            net.minecraft.world.phys.Vec3 look = player.m_20154_();

            boolean blockedAhead = false;
            net.minecraft.world.phys.Vec3 start = player.m_20299_(1f);
            for (int d = 1; d <= 3; d++) {
                net.minecraft.world.phys.Vec3 probe = start.m_82549_(look.m_82490_(d * 0.4));
                net.minecraft.core.BlockPos bp = net.minecraft.core.BlockPos.m_274561_(probe.f_82479_, probe.f_82480_, probe.f_82481_);
                if (player.m_9236_().m_8055_(bp).m_60804_(player.m_9236_(), bp)) {
                    blockedAhead = true;
                    break;
                }
            }

            boolean burrow = want && (blockedAhead || inSolid);
            player.f_19794_ = burrow;

            if (burrow) {
                player.m_183634_();
                net.minecraft.world.phys.Vec3 m = player.m_20184_();
                if (inSolid || blockedAhead) {
                    player.m_20334_(m.f_82479_ * 0.6, Math.max(m.f_82480_, 0.05), m.f_82481_ * 0.6);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * The target is 2 when a Monster that passes m_6084_ and fails m_5833_ has a squared distance
     * under 16. It is 1 when any other non-player living entity has a squared distance under 42,
     * and 0 otherwise. The state moves one step per tick, so 0 to 2 takes two ticks, and is stored
     * in PUFFER_STATE and "morph_puff_state". At state 2, every 20 ticks each living entity in the
     * 3-block box gets 80 ticks of f_19614_.
     */
    private static void tickPufferfish(Player player) {
        try {
            final net.minecraft.world.phys.AABB hostileBox = player.m_20191_().m_82400_(4.0);
            boolean hostile = !player.m_9236_().m_6443_(
                Monster.class,
                hostileBox,
                m -> m.m_6084_() && !m.m_5833_() && m.m_20280_(player) < 16.0
            ).isEmpty();

            final net.minecraft.world.phys.AABB bubbleArea = player.m_20191_().m_82400_(6.5);
            boolean nearMob = !player.m_9236_().m_6443_(
                net.minecraft.world.entity.LivingEntity.class,
                bubbleArea,
                m -> m.m_6084_() && m != player && !(m instanceof Player) && m.m_20280_(player) < 42.0
            ).isEmpty();

            int cur = PUFFER_STATE.getOrDefault(player.m_20148_(), 0);
            int target = hostile ? 2 : nearMob ? 1 : 0;
            if (cur < target) cur = Math.min(target, cur + 1);
            else if (cur > target) cur = Math.max(target, cur - 1);
            PUFFER_STATE.put(player.m_20148_(), cur);
            player.getPersistentData().m_128405_("morph_puff_state", cur);
            if (cur == 2 && player.f_19797_ % 20 == 0) {
                List<net.minecraft.world.entity.LivingEntity> near = player.m_9236_().m_6443_(
                    net.minecraft.world.entity.LivingEntity.class,
                    player.m_20191_().m_82400_(3.0),
                    m -> m.m_6084_() && m != player
                );
                for (net.minecraft.world.entity.LivingEntity e : near) {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 0));
                }
            }
        } catch (Exception ignored) {}
    }


    /**
     * Each living non-player within 6 that fails m_5833_ gets motion 0.5 away from a point 1 block
     * above the player, plus 0.75 upward, and f_19864_ set. An offset whose m_165924_ length is
     * under 0.01 is replaced by a random one, and the entity is skipped if that is also under
     * 0.01.
     */
    private static void gusterTornadoPush(Player player) {
        try {
            List<LivingEntity> near = player.m_9236_().m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(6.0),
                m -> m != player && m.m_6084_() && !m.m_5833_() && !(m instanceof Player)
            );
            net.minecraft.world.phys.Vec3 center = player.m_20182_().m_82520_(0, 1.0, 0);
            for (LivingEntity e : near) {
                net.minecraft.world.phys.Vec3 d = e.m_20182_().m_82546_(center);
                double dist = d.m_165924_();
                if (dist < 0.01) {
                    d = new net.minecraft.world.phys.Vec3(player.m_217043_().m_188500_() - 0.5, 0, player.m_217043_().m_188500_() - 0.5);
                    dist = d.m_165924_();
                    if (dist < 0.01) continue;
                }
                net.minecraft.world.phys.Vec3 dir = d.m_82541_();
                double str = 0.5;
                e.m_20334_(dir.f_82479_ * str, 0.75, dir.f_82481_ * str);
                e.f_19864_ = true;
            }
        } catch (Exception ignored) {}
    }

    /**
     * Makes up to 32 random tries within ±16 blocks horizontally and ±4 vertically, with y clamped
     * one block inside m_141937_ and m_151558_. A spot qualifies when m_46739_ holds, the feet and
     * head shapes pass m_83281_, the block below fails it, and the feet fluid is in neither
     * f_13131_ nor f_13132_. The first match moves the player with m_6021_ and calls m_183634_; if
     * none qualifies, nothing happens.
     */
    private static void endermanTeleportSafe(Player player) {
        if (player.m_9236_().f_46443_) return;
        for (int attempt = 0; attempt < 32; attempt++) {
            double range = 16.0;
            double destX = player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * range * 2;
            double destY = player.m_20186_() + (player.m_217043_().m_188500_() - 0.5) * 8;
            double destZ = player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * range * 2;
            destY = Math.max(player.m_9236_().m_141937_() + 1, Math.min(player.m_9236_().m_151558_() - 1, destY));
            net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.m_274561_(destX, destY, destZ);
            if (player.m_9236_().m_46739_(pos)) {
                net.minecraft.world.level.block.state.BlockState feet = player.m_9236_().m_8055_(pos);
                net.minecraft.world.level.block.state.BlockState head = player.m_9236_().m_8055_(pos.m_7494_());
                if (feet.m_60812_(player.m_9236_(), pos).m_83281_() &&
                    head.m_60812_(player.m_9236_(), pos.m_7494_()).m_83281_()) {
                    net.minecraft.world.level.block.state.BlockState bottom =
                        player.m_9236_().m_8055_(pos.m_7495_());
                    if (bottom == null || bottom.m_60812_(player.m_9236_(), pos.m_7495_()).m_83281_() ||
                        player.m_9236_().m_8055_(pos).m_60819_().m_205070_(net.minecraft.tags.FluidTags.f_13131_) ||
                        player.m_9236_().m_8055_(pos).m_60819_().m_205070_(net.minecraft.tags.FluidTags.f_13132_)) {
                        continue;
                    }
                    player.m_6021_(destX, destY, destZ);
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_11852_, 1.0f, 1.0f);
                    player.m_183634_();

                    if (!player.m_9236_().f_46443_) {
                        for (int i = 0; i < 30; i++) {
                            double px = destX + (player.m_217043_().m_188500_() - 0.5) * 2;
                            double py = destY + player.m_217043_().m_188500_() * 2;
                            double pz = destZ + (player.m_217043_().m_188500_() - 0.5) * 2;
                            player.m_9236_().m_7106_(
                                ParticleTypes.f_123760_,
                                px, py, pz,
                                (player.m_217043_().m_188500_() - 0.5) * 0.5,
                                (player.m_217043_().m_188500_() - 0.5) * 0.5,
                                (player.m_217043_().m_188500_() - 0.5) * 0.5
                            );
                        }
                    }
                    return;
                }
            }
        }
    }


    /**
     * Spawns a player-owned ThrownEnderpearl at m_20188_ minus 0.1, launched through m_37251_ with
     * the player's rotation and 0.0, 1.5, 1.0. It is tracked, so tickShotCleanup discards it once
     * it is older than 120 ticks.
     */
    private static void endermanThrowPearl(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;
        net.minecraft.world.entity.projectile.ThrownEnderpearl pearl =
            new net.minecraft.world.entity.projectile.ThrownEnderpearl(level, player);
        pearl.m_6034_(
            player.m_20185_(),
            player.m_20188_() - 0.1,
            player.m_20189_()
        );
        pearl.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0f, 1.5f, 1.0f);
        pearl.m_5602_(player);
        level.m_7967_(pearl);
        markMorphShot(pearl);
        player.m_5496_(net.minecraft.sounds.SoundEvents.f_11852_, 1.0f, 1.0f);
    }

    /**
     * Takes the entity chosen by getTargetEntity within 30 blocks and sends effect packet type 0
     * with its id, or -1, so the effect packet goes out even on a miss. A hit applies 10.0 from
     * m_269285_, 200 ticks of f_19610_ and 100 of f_216964_.
     */
    private static void wardenSonicBoom(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;

        LivingEntity target = getTargetEntity(player, 30.0);

        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new MorphAbilityFxPacket(player.m_19879_(), target != null ? target.m_19879_() : -1, 0));

        if (target != null) {
            float damage = 10.0f;
            target.m_6469_(player.m_269291_().m_269285_(player), damage);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200, 0));
            target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0));

            player.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                    "morph.ability.warden.sonic_hit", target.m_5446_().getString(), (int) damage), true);
        } else {
            player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                    "morph.ability.warden.sonic_miss"), true);
        }
    }

    /**
     * Makes two passes over living entities in the player's box grown by maxDistance. The first
     * keeps boxes, grown by 0.3, that the eye-to-end segment crosses and whose center lies within
     * 0.15 radians of the look, taking the smallest angle. If none is found, the second takes any
     * candidate within 0.2 radians regardless of the segment. No block check is made.
     */
    @Nullable
    private static LivingEntity getTargetEntity(Player player, double maxDistance) {
        net.minecraft.world.phys.Vec3 eyePos = player.m_146892_();
        net.minecraft.world.phys.Vec3 lookVec = player.m_20252_(1.0f);
        net.minecraft.world.phys.Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(maxDistance));

        java.util.List<LivingEntity> entities = player.m_9236_().m_6443_(
            LivingEntity.class,
            player.m_20191_().m_82400_(maxDistance),
            e -> e != player && e.m_6084_() && !e.m_5833_()
        );

        LivingEntity closest = null;
        double closestAngle = Double.MAX_VALUE;

        for (LivingEntity e : entities) {
            net.minecraft.world.phys.AABB box = e.m_20191_().m_82400_(0.3);
            java.util.Optional<net.minecraft.world.phys.Vec3> intercept = box.m_82371_(eyePos, endPos);
            if (intercept.isPresent()) {
                net.minecraft.world.phys.Vec3 toEntity = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0).m_82546_(eyePos);
                double angle = Math.acos(lookVec.m_82526_(toEntity.m_82541_()));
                if (angle < 0.15 && angle < closestAngle) {
                    closestAngle = angle;
                    closest = e;
                }
            }
        }

        if (closest == null) {
            for (LivingEntity e : entities) {
                net.minecraft.world.phys.Vec3 toEntity = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0).m_82546_(eyePos);
                double angle = Math.acos(Math.min(1.0, lookVec.m_82526_(toEntity.m_82541_())));
                if (angle < 0.2 && angle < closestAngle) {
                    closestAngle = angle;
                    closest = e;
                }
            }
        }

        return closest;
    }

    /**
     * A Snowball at m_20188_ minus 0.1, launched along the look through m_6686_ with 1.5 and 1.0,
     * and tracked for cleanup.
     */
    private static void snowGolemThrowSnowball(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;

        net.minecraft.world.phys.Vec3 lookVec = player.m_20154_();
        net.minecraft.world.entity.projectile.Snowball snowball =
            new net.minecraft.world.entity.projectile.Snowball(level, player);
        snowball.m_6034_(
            player.m_20185_(),
            player.m_20188_() - 0.1,
            player.m_20189_()
        );
        snowball.m_6686_(lookVec.f_82479_, lookVec.f_82480_, lookVec.f_82481_, 1.5f, 1.0f);
        snowball.m_5602_(player);
        level.m_7967_(snowball);
        markMorphShot(snowball);

        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12473_, 1.0f, 1.0f);
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.snow_golem.throw"), true);
    }

    /**
     * The self heal of 4, 100 ticks of f_19605_ at level 1, the message and the sound all come
     * before the f_46443_ return, so they run on either side. Other live players within 5 (box,
     * then an m_20270_ check) get the same heal and effect, followed by 20 particles.
     */
    private static void axolotlHeal(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();

        player.m_5634_(4);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.axolotl.heal_self"), true);
        player.m_5496_(net.minecraft.sounds.SoundEvents.f_144064_, 1.0f, 1.0f);

        if (level.f_46443_) return;
        List<net.minecraft.world.entity.player.Player> nearbyPlayers = level.m_6443_(
            net.minecraft.world.entity.player.Player.class,
            player.m_20191_().m_82400_(5),
            other -> other != player && other.m_6084_() && other.m_20270_(player) <= 5.0
        );
        for (net.minecraft.world.entity.player.Player p : nearbyPlayers) {
            p.m_5634_(4);
            p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
            p.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.axolotl.heal"), true);
        }
        for (int i = 0; i < 20; i++) {
            double x = player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 6;
            double y = player.m_20186_() + player.m_217043_().m_188500_() * 4;
            double z = player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 6;
            level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123750_, x, y, z, 0, 0.1, 0);
        }
    }

    /**
     * The nearest target within 10 gets 100 ticks of f_19614_ at level 1 and 2.0 from m_269333_.
     * With no target nothing happens, though executeAbility still sets the cooldown.
     */
    private static void beePoison(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;

        LivingEntity target = findNearestTarget(player, 10.0);
        if (target != null) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
            target.m_6469_(player.m_269291_().m_269333_(player), 2.0f);

            player.m_5496_(net.minecraft.sounds.SoundEvents.f_11692_, 1.0f, 1.0f);
            player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                "morph.ability.bee.poison"), true);
        }
    }

    /**
     * The nearest target within 8 takes 3.0, then gets motion from the x and z of the unit offset
     * from the player times 0.5, with y fixed at 0.3.
     */
    private static void frogTongueAttack(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;

        LivingEntity target = findNearestTarget(player, 8.0);
        if (target != null) {
            target.m_6469_(player.m_269291_().m_269333_(player), 3.0f);
            net.minecraft.world.phys.Vec3 knock = target.m_20182_().m_82546_(player.m_20182_())
                .m_82541_().m_82490_(0.5);
            target.m_20334_(knock.f_82479_, 0.3, knock.f_82481_);

            player.m_5496_(net.minecraft.sounds.SoundEvents.f_215697_, 1.0f, 1.0f);
            player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                "morph.ability.frog.tongue"), true);
        }
    }

    /**
     * The nearest target within 5 takes 4.0, then gets x and z of the unit offset times 1.5 with y
     * 0.5. SoundEvents.f_215702_ is a list, and the first entry's m_203334_ plays when the list
     * has any.
     */
    private static void goatRam(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;

        LivingEntity target = findNearestTarget(player, 5.0);
        if (target != null) {
            target.m_6469_(player.m_269291_().m_269333_(player), 4.0f);
            net.minecraft.world.phys.Vec3 knock = target.m_20182_()
                .m_82546_(player.m_20182_())
                .m_82541_().m_82490_(1.5);
            target.m_20334_(knock.f_82479_, 0.5, knock.f_82481_);

            if (!net.minecraft.sounds.SoundEvents.f_215702_.isEmpty()) {
                player.m_5496_(net.minecraft.sounds.SoundEvents.f_215702_.get(0).m_203334_(), 1.0f, 1.0f);
            }
            player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                "morph.ability.goat.ram"), true);
        }
    }

    /**
     * No f_46443_ guard, so it runs on either side. Every live entity within 5 except the player
     * gets 60 ticks of f_19597_ at level 1 and 1.0 damage.
     */
    private static void pandaSneeze(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12178_, 1.0f, 1.0f);
        List<LivingEntity> near = level.m_6443_(LivingEntity.class,
            player.m_20191_().m_82400_(5),
            e -> e != player && e.m_6084_());
        for (LivingEntity e : near) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
            e.m_6469_(player.m_269291_().m_269333_(player), 1.0f);
        }
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.panda.sneeze"), true);
    }

    /**
     * No side guard: 600 ticks of f_19611_ and 50 particles across a 10 by 5 by 10 region around
     * the player.
     */
    private static void allayLight(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();

        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 600, 0));

        for (int i = 0; i < 50; i++) {
            double x = player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 10;
            double y = player.m_20186_() + player.m_217043_().m_188500_() * 5;
            double z = player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 10;
            level.m_7106_(net.minecraft.core.particles.ParticleTypes.f_175827_, x, y, z, 0, 0.1, 0);
        }

        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.allay.light"), true);
    }

    /**
     * Each non-empty item entity within 8 is offered to the inventory through m_36054_. Those for
     * which it returns true are discarded and counted, and the count, 0 included, goes into the
     * message.
     */
    private static void allayCollect(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;

        net.minecraft.world.phys.AABB box = player.m_20191_().m_82400_(8);
        List<net.minecraft.world.entity.item.ItemEntity> items = level.m_6443_(
            net.minecraft.world.entity.item.ItemEntity.class,
            box,
            e -> !e.m_32055_().m_41619_()
        );

        int collected = 0;
        for (net.minecraft.world.entity.item.ItemEntity item : items) {
            if (player.m_150109_().m_36054_(item.m_32055_())) {
                item.m_146870_();
                collected++;
            }
        }

        player.m_5496_(net.minecraft.sounds.SoundEvents.f_215677_, 1.0f, 1.0f);
        player.m_5661_(net.minecraft.network.chat.Component.m_237110_(
            "morph.ability.allay.collect", collected), true);
    }

    /**
     * Only a message and a sound; this method gives no item.
     */
    private static void ironGolemGiveRose(Player player) {
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
            "morph.ability.iron_golem.rose"), true);
        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12008_, 0.5f, 1.0f);
    }

    /**
     * Throws a ThrownTrident built from Items.f_42713_ at the nearest target within 20, aimed at
     * m_20227_ with one third. Twenty percent of the horizontal distance is added to dy as an arc,
     * so a target 10 blocks away gets +2.0. With no target, nothing spawns.
     */
    private static void drownedThrowTrident(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;

        LivingEntity target = findNearestTarget(player, 20.0);
        if (target != null) {
            net.minecraft.world.entity.projectile.ThrownTrident trident =
                new net.minecraft.world.entity.projectile.ThrownTrident(level, player,
                    new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42713_));
            trident.m_6034_(
                player.m_20185_(),
                player.m_20188_() - 0.1,
                player.m_20189_()
            );
            double dx = target.m_20185_() - trident.m_20185_();
            double dy = target.m_20227_(0.3333333333333333) - trident.m_20186_();
            double dz = target.m_20189_() - trident.m_20189_();
            double dist = Math.sqrt(dx * dx + dz * dz);
            trident.m_6686_(dx, dy + dist * 0.2, dz, 1.6f, 1.0f);
            trident.m_5602_(player);
            level.m_7967_(trident);
            markMorphShot(trident);

            player.m_5496_(net.minecraft.sounds.SoundEvents.f_12520_, 1.0f, 1.0f);
            player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                "morph.ability.drowned.trident"), true);
        }
    }

    /**
     * No side guard. Every live non-m_5833_ entity within 10 gets 60 ticks of f_19597_ at level 2
     * and f_19613_ at level 1.
     */
    private static void wolfHowl(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12620_, 1.0f, 1.0f);
        List<LivingEntity> near = level.m_6443_(LivingEntity.class,
            player.m_20191_().m_82400_(10),
            e -> e != player && e.m_6084_() && !e.m_5833_());
        for (LivingEntity e : near) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 1));
        }
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.wolf.howl"), true);
    }

    /**
     * Every live Creeper within 8 has m_6710_(null) called and its motion set to half its offset
     * from the player plus 0.3 up, so a creeper 4 blocks away gets 2.0 and farther ones more.
     */
    private static void catHiss(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        player.m_5496_(net.minecraft.sounds.SoundEvents.f_11789_, 1.0f, 1.0f);
        List<net.minecraft.world.entity.monster.Creeper> creepers = level.m_6443_(
            net.minecraft.world.entity.monster.Creeper.class,
            player.m_20191_().m_82400_(8),
            e -> e.m_6084_()
        );
        for (net.minecraft.world.entity.monster.Creeper c : creepers) {
            c.m_6710_(null);
            c.m_20334_((c.m_20185_() - player.m_20185_()) * 0.5, 0.3,
                (c.m_20189_() - player.m_20189_()) * 0.5);
        }
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.cat.hiss"), true);
    }

    /**
     * The nearest target within 4 takes 6.0 and gets motion from the unit offset scaled by 1.0,
     * with y 0.5.
     */
    private static void polarClaw(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;

        LivingEntity target = findNearestTarget(player, 4.0);
        if (target != null) {
            target.m_6469_(player.m_269291_().m_269333_(player), 6.0f);
            net.minecraft.world.phys.Vec3 knock = target.m_20182_()
                .m_82546_(player.m_20182_())
                .m_82541_().m_82490_(1.0);
            target.m_20334_(knock.f_82479_, 0.5, knock.f_82481_);
            player.m_5496_(net.minecraft.sounds.SoundEvents.f_12285_, 1.0f, 1.0f);
            player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                "morph.ability.polar.claw"), true);
        }
    }

    /**
     * The nearest target within 12, while the player is still falling faster than 0.5, takes 8.0
     * plus 60 ticks of f_216964_. onPlayerTick calls this every 5 ticks during a dive, and no
     * cooldown is set here.
     */
    private static void phantomDive(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;

        LivingEntity target = findNearestTarget(player, 12.0);
        if (target != null && player.m_20184_().f_82480_ < -0.5) {
            target.m_6469_(player.m_269291_().m_269333_(player), 8.0f);
            target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0));
            player.m_5496_(net.minecraft.sounds.SoundEvents.f_12232_, 1.0f, 1.0f);
            player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
                "morph.ability.phantom.dive"), true);
        }
    }

    /**
     * No side guard. Every live non-m_5833_ entity within 12 gets 100 ticks of f_19597_ at level 2
     * and f_19613_ at level 1, plus motion 0.5 along the unit offset with y 0.3.
     */
    private static void ravagerRoar(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12363_, 1.0f, 1.0f);
        List<LivingEntity> near = level.m_6443_(LivingEntity.class,
            player.m_20191_().m_82400_(12),
            e -> e != player && e.m_6084_() && !e.m_5833_());
        for (LivingEntity e : near) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
            net.minecraft.world.phys.Vec3 knock = e.m_20182_()
                .m_82546_(player.m_20182_())
                .m_82541_().m_82490_(0.5);
            e.m_20334_(knock.f_82479_, 0.3, knock.f_82481_);
        }
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.ravager.roar"), true);
    }

    /**
     * Spawns three entities from f_20491_ within ±2 blocks and 2 above the player, each with
     * m_21561_(true) and m_33987_(200), and each targeting the nearest entity within 16 at spawn
     * time.
     */
    private static void illusionerClone(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;

        for (int i = 0; i < 3; i++) {
            net.minecraft.world.entity.monster.Vex vex =
                net.minecraft.world.entity.EntityType.f_20491_.m_20615_(level);
            if (vex == null) continue;
            vex.m_6034_(
                player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 4,
                player.m_20186_() + 2,
                player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 4
            );
            vex.m_21561_(true);
            vex.m_33987_(200);
            LivingEntity target = findNearestTarget(player, 16.0);
            if (target != null) {
                vex.m_6710_(target);
            }
            level.m_7967_(vex);
        }

        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12052_, 1.0f, 1.0f);
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
            "morph.ability.illusioner.clone"), true);
    }

    /**
     * A DragonFireball at m_20188_ minus 0.1 with motion 1.5 from the player's position toward the
     * target within 30, or along the look when there is none. It is owned by the player and
     * tracked.
     */
    private static void enderDragonFireball(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;

        LivingEntity target = findNearestTarget(player, 30.0);
        net.minecraft.world.phys.Vec3 look = player.m_20154_();

        net.minecraft.world.entity.projectile.DragonFireball fb =
            new net.minecraft.world.entity.projectile.DragonFireball(
                net.minecraft.world.entity.EntityType.f_20561_, level);
        fb.m_6034_(
            player.m_20185_(),
            player.m_20188_() - 0.1,
            player.m_20189_()
        );
        if (target != null) {
            net.minecraft.world.phys.Vec3 toTarget = target.m_20182_().m_82546_(player.m_20182_()).m_82541_().m_82490_(1.5);
            fb.m_20256_(toTarget);
        } else {
            fb.m_20256_(look.m_82490_(1.5));
        }
        fb.m_5602_(player);
        level.m_7967_(fb);
        markMorphShot(fb);

        player.m_5496_(net.minecraft.sounds.SoundEvents.f_11892_, 1.0f, 1.0f);
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_(
            "morph.ability.dragon.fireball"), true);
    }

    /**
     * Applies 200 ticks of f_19606_ at level 2 and f_19617_ at level 4, then plays a sound and
     * shows a message.
     */
    private static void witherShield(Player player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 2));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 200, 4));
        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12558_, 1.0f, 1.0f);
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.ability.wither.shield"), true);
    }


    /**
     * Clears all drops of a dying player whose getCurrentMorph is non-null.
     */
    @SubscribeEvent
    public static void onLivingDrops(net.minecraftforge.event.entity.living.LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (cap.getCurrentMorph() != null) {
                event.getDrops().clear();
            }
        });
    }

    /**
     * A separate hurt listener. Any positive hit while a sugarBoostCooldown entry exists heals 4.0
     * and shows the sugar message with 4 and 2. It leaves the hit unchanged and runs only when the
     * capability is present, though it reads nothing from it.
     */
    @SubscribeEvent
    public static void onLivingHurt_SugarBoost(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (event.getAmount() <= 0) return;
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (sugarBoostCooldown.containsKey(player.m_20148_())) {
                player.m_5634_(4.0F);
                player.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                    "morph.message.ability_sugar_effect", 4, 2), true);
            }
        });
    }


    /**
     * Returns the nearest live, non-m_5833_, non-allied living entity strictly within maxDist by
     * squared distance, or null. Unlike findNearestEnemyTarget, it accepts TamableAnimals for
     * which m_21824_ holds.
     */
    @Nullable
    private static LivingEntity findNearestTarget(Player source, double maxDist) {
        net.minecraft.world.level.Level level = source.m_9236_();
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class,
            source.m_20191_().m_82400_(maxDist),
            e -> e != source && e.m_6084_() && !e.m_5833_() && !source.m_7307_(e));
        LivingEntity best = null;
        double bestDistSq = maxDist * maxDist;
        for (LivingEntity c : candidates) {
            double d = c.m_20280_(source);
            if (d < bestDistSq) {
                bestDistSq = d;
                best = c;
            }
        }
        return best;
    }

    /**
     * An Arrow from f_20548_ at m_20188_ minus 0.1, launched along the view through m_6686_ with
     * 2.6 and 1.0, with m_36781_(2.5) and m_36762_(true). The stray case adds 600 ticks of
     * f_19597_ at level 1 to the arrow. It is tracked for the 120-tick cleanup.
     */
    private static void shootArrowFromBow(Player player, boolean isStray) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;
        net.minecraft.world.phys.Vec3 viewVec = player.m_20252_(1.0f);
        net.minecraft.world.entity.projectile.Arrow arrow =
            net.minecraft.world.entity.EntityType.f_20548_.m_20615_(level);
        if (arrow == null) return;
        arrow.m_5602_(player);
        arrow.m_6034_(
            player.m_20185_(),
            player.m_20188_() - 0.1,
            player.m_20189_()
        );
        arrow.m_6686_(viewVec.f_82479_, viewVec.f_82480_, viewVec.f_82481_, 2.6f, 1.0f);
        arrow.m_36781_(2.5);
        arrow.m_36762_(true);
        if (isStray) {
            arrow.m_36870_(new MobEffectInstance(MobEffects.f_19597_, 600, 1));
        }
        level.m_7967_(arrow);
        markMorphShot(arrow);
    }

    /**
     * Like the skeleton shot, but m_6686_ gets 2.8 and 0.6, with m_36781_(3.0), m_36762_(false)
     * and no effect.
     */
    private static void pillagerShoot(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;
        net.minecraft.world.phys.Vec3 viewVec = player.m_20252_(1.0f);
        net.minecraft.world.entity.projectile.Arrow arrow =
            net.minecraft.world.entity.EntityType.f_20548_.m_20615_(level);
        if (arrow == null) return;
        arrow.m_5602_(player);
        arrow.m_6034_(
            player.m_20185_(),
            player.m_20188_() - 0.1,
            player.m_20189_()
        );
        arrow.m_6686_(viewVec.f_82479_, viewVec.f_82480_, viewVec.f_82481_, 2.8f, 0.6f);
        arrow.m_36781_(3.0);
        arrow.m_36762_(false);
        level.m_7967_(arrow);
        markMorphShot(arrow);
    }

    /**
     * LlamaSpit at m_20188_ minus 0.2 with motion 1.5 along the view, set directly rather than
     * through m_6686_.
     */
    private static void llamaSpit(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;
        net.minecraft.world.phys.Vec3 viewVec = player.m_20252_(1.0f);
        net.minecraft.world.entity.projectile.LlamaSpit spit =
            net.minecraft.world.entity.EntityType.f_20467_.m_20615_(level);
        if (spit == null) return;
        spit.m_5602_(player);
        spit.m_6034_(player.m_20185_(), player.m_20188_() - 0.2, player.m_20189_());
        spit.m_20256_(viewVec.m_82490_(1.5));
        level.m_7967_(spit);
        markMorphShot(spit);
    }

    /**
     * With a target within 24, the bullet's motion is 0.3 toward the target's mid-height, and its
     * target is set reflectively by trying setTarget and then m_29918_, ignoring failures. Without
     * one, it moves along the view at 0.5.
     */
    private static void shootShulkerBullet(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;
        LivingEntity target = findNearestTarget(player, 24.0);
        net.minecraft.world.entity.projectile.ShulkerBullet bullet =
            net.minecraft.world.entity.EntityType.f_20522_.m_20615_(level);
        if (bullet == null) return;
        bullet.m_5602_(player);
        bullet.m_6034_(player.m_20185_(), player.m_20188_() - 0.1, player.m_20189_());
        if (target != null) {
            try {
                java.lang.reflect.Method setTargetMethod =
                    net.minecraft.world.entity.projectile.ShulkerBullet.class.getDeclaredMethod("setTarget", LivingEntity.class);
                setTargetMethod.setAccessible(true);
                setTargetMethod.invoke(bullet, target);
            } catch (Exception e) {
                try {
                    java.lang.reflect.Method setTargetMethod =
                        net.minecraft.world.entity.projectile.ShulkerBullet.class.getDeclaredMethod("m_29918_", LivingEntity.class);
                    setTargetMethod.setAccessible(true);
                    setTargetMethod.invoke(bullet, target);
                } catch (Exception ex) {}
            }
            net.minecraft.world.phys.Vec3 dir = target.m_20182_()
                .m_82520_(0, target.m_20206_() / 2, 0)
                .m_82546_(bullet.m_20182_()).m_82541_();
            bullet.m_20256_(dir.m_82490_(0.3));
            player.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                "morph.ability.shulker.lock_on", target.m_5446_().getString()), true);
        } else {
            net.minecraft.world.phys.Vec3 viewVec = player.m_20252_(1.0f);
            bullet.m_20256_(viewVec.m_82490_(0.5));
        }
        level.m_7967_(bullet);
        markMorphShot(bullet);
        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12417_, 1.0f, 1.0f);
    }

    private static void evokerSummonFangs(Player player, boolean spam) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;
        LivingEntity target = findNearestTarget(player, 12.0);
        if (spam) {
            net.minecraft.world.phys.Vec3 center = target != null
                ? target.m_20182_()
                : player.m_20182_();
            for (int i = 0; i < 15; i++) {
                double angle = player.m_217043_().m_188500_() * Math.PI * 2;
                double radius = 0.8 + player.m_217043_().m_188500_() * 2.0;
                double fx = center.f_82479_ + Math.cos(angle) * radius;
                double fz = center.f_82481_ + Math.sin(angle) * radius;
                net.minecraft.world.entity.projectile.EvokerFangs fangs =
                    net.minecraft.world.entity.EntityType.f_20569_.m_20615_(level);
                if (fangs != null) {
                    fangs.m_6034_(fx, center.f_82480_ + 0.1, fz);
                    fangs.m_36938_(player);
                    level.m_7967_(fangs);
                }
            }
        } else {
            net.minecraft.world.phys.Vec3 look = player.m_20154_();
            net.minecraft.world.phys.Vec3 flat = new net.minecraft.world.phys.Vec3(look.f_82479_, 0, look.f_82481_);
            if (flat.m_82556_() < 1e-6) {
                float yawRad = player.m_146908_() * ((float) Math.PI / 180f);
                flat = new net.minecraft.world.phys.Vec3(-Mth.m_14031_(yawRad), 0, Mth.m_14089_(yawRad));
            } else {
                flat = flat.m_82541_();
            }
            for (int i = 1; i <= 3; i++) {
                net.minecraft.world.phys.Vec3 p = player.m_20182_().m_82549_(flat.m_82490_(i * 1.2));
                net.minecraft.world.entity.projectile.EvokerFangs fangs =
                    net.minecraft.world.entity.EntityType.f_20569_.m_20615_(level);
                if (fangs != null) {
                    fangs.m_6034_(p.f_82479_, player.m_20186_() + 0.1, p.f_82481_);
                    fangs.m_36938_(player);
                    level.m_7967_(fangs);
                }
            }
        }
        level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_11865_,
            net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    /**
     * A SmallFireball at m_20188_ minus 0.1 with motion 1.2 along the view, owned by the player
     * and tracked.
     */
    private static void shootBlazeFireball(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;
        net.minecraft.world.phys.Vec3 viewVec = player.m_20252_(1.0f);

        net.minecraft.world.entity.projectile.SmallFireball fireball =
            net.minecraft.world.entity.EntityType.f_20527_.m_20615_(level);
        if (fireball == null) {
            return;
        }
        fireball.m_5602_(player);
        fireball.m_6034_(
            player.m_20185_(),
            player.m_20188_() - 0.1,
            player.m_20189_()
        );
        fireball.m_20256_(viewVec.m_82490_(1.2));
        level.m_7967_(fireball);
        markMorphShot(fireball);
    }

    /**
     * A LargeFireball with motion 0.8 along the view, owned by the player and tracked.
     */
    private static void shootGhastFireball(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;
        net.minecraft.world.phys.Vec3 viewVec = player.m_20252_(1.0f);

        net.minecraft.world.entity.projectile.LargeFireball fireball =
            net.minecraft.world.entity.EntityType.f_20463_.m_20615_(level);
        if (fireball == null) return;
        fireball.m_5602_(player);
        fireball.m_6034_(player.m_20185_(), player.m_20188_() - 0.1, player.m_20189_());
        fireball.m_20256_(viewVec.m_82490_(0.8));
        level.m_7967_(fireball);
        markMorphShot(fireball);
    }

    /**
     * A WitherSkull with motion 1.2 from the player's position toward the nearest target within
     * 20, or along the view when there is none.
     */
    private static void shootWitherSkull(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;
        LivingEntity target = findNearestTarget(player, 20.0);
        net.minecraft.world.entity.projectile.WitherSkull skull =
            net.minecraft.world.entity.EntityType.f_20498_.m_20615_(level);
        if (skull == null) return;
        skull.m_5602_(player);
        skull.m_6034_(
            player.m_20185_(),
            player.m_20188_() - 0.1,
            player.m_20189_()
        );
        if (target != null) {
            net.minecraft.world.phys.Vec3 dir = target.m_20182_()
                .m_82546_(player.m_20182_()).m_82541_().m_82490_(1.2);
            skull.m_20256_(dir);
        } else {
            net.minecraft.world.phys.Vec3 viewVec = player.m_20252_(1.0f);
            skull.m_20256_(viewVec.m_82490_(1.2));
        }
        level.m_7967_(skull);
        markMorphShot(skull);
    }

    /**
     * Launched through m_37251_ with a -20 offset and 0.6, 1.0; the item is Items.f_42736_
     * carrying a CustomPotionEffects list. When the target's m_21223_ exceeds half its m_21233_
     * (for example 15 of 20), it gets f_19614_ for 160 ticks plus f_19597_ at level 1 for 200.
     * Otherwise, or with no target within 16, it gets f_19614_ at level 1 for 200.
     */
    private static void witchThrowPotion(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;
        LivingEntity target = findNearestTarget(player, 16.0);
        net.minecraft.world.entity.projectile.ThrownPotion potion =
            new net.minecraft.world.entity.projectile.ThrownPotion(level, player);
        potion.m_6034_(
            player.m_20185_(),
            player.m_20188_() - 0.2,
            player.m_20189_()
        );
        potion.m_37251_(player, player.m_146909_(), player.m_146908_(), -20.0f, 0.6f, 1.0f);
        net.minecraft.world.item.ItemStack potionStack = new net.minecraft.world.item.ItemStack(
            net.minecraft.world.item.Items.f_42736_);
        net.minecraft.nbt.CompoundTag tag = potionStack.m_41784_();
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        if (target != null && target.m_21223_() > target.m_21233_() * 0.5f) {
            list.add(new MobEffectInstance(MobEffects.f_19614_, 160, 0).m_19555_(new net.minecraft.nbt.CompoundTag()));
            list.add(new MobEffectInstance(MobEffects.f_19597_, 200, 1).m_19555_(new net.minecraft.nbt.CompoundTag()));
        } else {
            list.add(new MobEffectInstance(MobEffects.f_19614_, 200, 1).m_19555_(new net.minecraft.nbt.CompoundTag()));
        }
        tag.m_128365_("CustomPotionEffects", list);
        potion.m_37446_(potionStack);
        level.m_7967_(potion);
        markMorphShot(potion);
    }

    /**
     * Every live entity in the player's box grown 1.2 horizontally and 0.5 vertically takes 3.0
     * and 200 ticks of f_19615_ at level 1.
     */
    private static void witherMeleeAttack(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;
        List<LivingEntity> hit = level.m_6443_(LivingEntity.class,
            player.m_20191_().m_82377_(1.2, 0.5, 1.2),
            e -> e != player && e.m_6084_());
        for (LivingEntity e : hit) {
            e.m_6469_(player.m_269291_().m_269333_(player), 3.0f);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 1));
        }
    }

    /**
     * Same pattern with a 1.0 horizontal growth: 2.0 damage and 140 ticks of f_19614_.
     */
    private static void poisonMeleeAttack(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;
        List<LivingEntity> hit = level.m_6443_(LivingEntity.class,
            player.m_20191_().m_82377_(1.0, 0.5, 1.0),
            e -> e != player && e.m_6084_());
        for (LivingEntity e : hit) {
            e.m_6469_(player.m_269291_().m_269333_(player), 2.0f);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 140, 0));
        }
    }

    /**
     * Box grown by 1.4: 4.5 damage plus motion set to 0.4 along the unit offset, with 0.2 added to
     * y.
     */
    private static void vindicatorMeleeBoost(Player player) {
        net.minecraft.world.level.Level level = player.m_9236_();
        if (level.f_46443_) return;
        List<LivingEntity> hit = level.m_6443_(LivingEntity.class,
            player.m_20191_().m_82377_(1.4, 0.5, 1.4),
            e -> e != player && e.m_6084_());
        for (LivingEntity e : hit) {
            e.m_6469_(player.m_269291_().m_269333_(player), 4.5f);
            net.minecraft.world.phys.Vec3 knock = e.m_20182_()
                .m_82546_(player.m_20182_()).m_82541_().m_82490_(0.4).m_82520_(0, 0.2, 0);
            e.m_20256_(knock);
        }
    }

    /**
     * The fuse is 6 when charged, else 3, and is handed to MorphCreeperHandler, which onPlayerTick
     * advances through tickCreeperFuse.
     */
    private static void startCreeperFuse(Player player) {
        java.util.UUID uuid = player.m_20148_();
        boolean charged = MorphCreeperHandler.isCharged(uuid);
        int fuseTicks = charged ? 6 : 3;
        MorphCreeperHandler.startFuse(uuid, fuseTicks);

        player.m_5496_(net.minecraft.sounds.SoundEvents.f_11837_, 1.0f, 1.0f);
        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("morph.message.ability_creeper_explode"), true);
    }


    /**
     * Raises vertical motion to at least 0.6 while keeping horizontal motion; no side guard.
     */
    private static void chickenBoostFall(Player player) {
        net.minecraft.world.phys.Vec3 mot = player.m_20184_();
        player.m_20334_(mot.f_82479_, Math.max(mot.f_82480_, 0.6), mot.f_82481_);
        player.m_5496_(net.minecraft.sounds.SoundEvents.f_11753_, 1.0f, 1.0f);
    }


    /**
     * When f_46443_ is false and a morph is active, plays the morph's death sound with the same
     * custom volume and pitch rules as the hurt sound.
     */
    @SubscribeEvent
    public static void onPlayerDeath_Sound(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;

        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            net.minecraft.world.entity.EntityType<?> morphType = cap.getCurrentMorph();
            if (morphType != null) {
                SoundEvent deathSound = MorphSoundHandler.getDeathSound(player);
                if (deathSound != null) {
                    float volume = 1.0f;
                    float pitch  = 1.0f;

                    Float customVol   = MorphSoundHandler.getSoundVolume(player);
                    Float customPitch = MorphSoundHandler.getSoundPitch(player);

                    if (customVol != null) volume = customVol;
                    if (customPitch != null) pitch = customPitch;

                    player.m_5496_(deathSound, volume, pitch);
                }
            }
        });
    }

}
