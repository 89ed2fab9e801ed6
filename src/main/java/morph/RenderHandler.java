package morph;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

public class RenderHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Set only by renderOldForm while it draws the real player as the outgoing form of a
     * transition, and cleared in its finally block. onRenderPlayerPre returns at once while it is
     * true, so that nested draw goes through the normal player renderer instead of being canceled
     * and replaced by the morph again, which would recurse.
     */
    private static boolean RENDERING_TRANSITION_PREV = false;

    /**
     * Builds the key compared with prevFakeVariantTag. It is the variant's nbt string only when
     * the variant exists, targets exactly this type and carries nbt. Every other case yields "",
     * so a missing variant and a variant for another type give the same key. Example: type A with
     * a variant whose type is B returns "", which matches an entity cached with no variant.
     */
    private static String variantTagOf(EntityType<?> type, MorphVariant variant) {
        if (variant == null || variant.getType() != type || variant.getNbtData() == null) return "";
        return variant.getNbtData().toString();
    }

    /**
     * Identity scan over fakePlayerCache values only, so a fake held in prevFakePlayerCache for a
     * transition is not reported. A null argument returns false without scanning.
     */
    public static boolean isFakePlayerEntity(Entity entity) {
        if (entity == null) return false;
        for (FakePlayerMorph fp : fakePlayerCache.values()) {
            if (fp != null && fp.fakePlayer == entity) return true;
        }
        return false;
    }

    /**
     * Keys built by warnTransformFxOnce from exception class, message and top stack frame; Set.add
     * succeeds only the first time a key is seen, so each distinct failure is logged once.
     */
    private static final Set<String> TRANSFORM_FX_WARNED = ConcurrentHashMap.newKeySet();

    private static final Map<UUID, Entity> fakeEntityCache = new ConcurrentHashMap<>();
    private static final Map<UUID, EntityType<?>> cachedType = new ConcurrentHashMap<>();

    /**
     * Variant nbt string the current fake was built from, or "" when it was built without variant
     * data. It is compared with String.equals, so any change in the nbt text forces a rebuild.
     */
    private static final Map<UUID, String> cachedVariantTag = new ConcurrentHashMap<>();
    private static final Map<UUID, FakePlayerMorph> fakePlayerCache = new ConcurrentHashMap<>();
    /** The previous player form shown during a transition, in a slot of its own. */
    private static final Map<UUID, FakePlayerMorph> prevFakePlayerCache = new ConcurrentHashMap<>();
    /**
     * Outgoing mob form during a transition, kept apart from fakeEntityCache so the old and new
     * forms can both be drawn in one frame. prevFakeTypeCache and prevFakeVariantTag record what
     * the entity was built from, and refreshTransitionPrev or getTransitionPrevEntity rebuild it
     * when MorphTransition reports another previous type or variant.
     */
    private static final Map<UUID, LivingEntity> prevFakeEntityCache = new ConcurrentHashMap<>();
    private static final Map<UUID, EntityType<?>> prevFakeTypeCache = new ConcurrentHashMap<>();
    private static final Map<UUID, String> prevFakeVariantTag = new ConcurrentHashMap<>();
    /**
     * Per-player water flag with a grace counter, written by updateWaterState and read by
     * isWaterState. The flag outlives the player's last wet update by WATER_GRACE_TICKS dry
     * updates, so pose and water checks that read it keep their water result for that long.
     */
    private static final Map<UUID, Boolean> waterStateMap = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> waterGraceMap = new ConcurrentHashMap<>();
    /**
     * Number of consecutive dry updateWaterState calls for which the water flag survives; the
     * trace is at updateWaterState.
     */
    private static final int WATER_GRACE_TICKS = 10;
    /**
     * Holds the reflected water field under the key Entity.class only. When neither candidate name
     * exists the mapping function returns null, which ConcurrentHashMap.computeIfAbsent does not
     * store, so the lookup is attempted again on every call.
     */
    private static final Map<Class<?>, Field> waterFieldCache = new ConcurrentHashMap<>();
    /**
     * Reflected field written by pushUseItemRemaining. The resolved flag records that lookup was
     * attempted, so a failed lookup logs its warning once and the field then stays null.
     */
    private static Field useItemRemainingField = null;
    private static boolean useItemRemainingFieldResolved = false;

    /**
     * Peek field of a Shulker, written by syncLivingData and the inventory preview; looked up
     * together with the dye color field by resolveShulkerFields.
     */
    private static Field shulkerPeekField = null;
    private static boolean shulkerPeekFieldResolved = false;
    /** Shulker renk alani; variant nbt'deki Color'u fake shulker'a uygulamak icin reflection ile cozulur. */
    private static Field shulkerDyeColorField = null;
    private static boolean shulkerDyeColorFieldResolved = false;

    /**
     * Updates the per-player water flag from one call's checks. A wet call sets the flag and
     * resets the counter to 0. Dry calls raise the counter until it reaches WATER_GRACE_TICKS, and
     * the next dry call removes both entries. Trace with 10: after a wet call, dry calls 1 to 10
     * move the counter from 0 to 10 while the flag stays true, and dry call 11 clears it. A player
     * who is never wet cycles the counter from 0 to 10 and back without the flag ever being set.
     */
    public static void updateWaterState(Player player) {
        if (player == null) return;
        UUID id = player.m_20148_();
        // Any one of the three checks on the player counts as wet.
        boolean inWater = player.m_20069_() || player.m_6069_() || player.m_5842_();
        int grace = waterGraceMap.getOrDefault(id, 0);
        if (inWater) {
            waterStateMap.put(id, true);
            waterGraceMap.put(id, 0);
        } else {
            if (grace < WATER_GRACE_TICKS) {
                waterGraceMap.put(id, grace + 1);
            } else {
                waterStateMap.remove(id);
                waterGraceMap.remove(id);
            }
        }
    }

    /**
     * Absent entries read as false, so a player never seen by updateWaterState counts as dry.
     */
    public static boolean isWaterState(UUID playerId) {
        return waterStateMap.getOrDefault(playerId, false);
    }

    /**
     * Tries the two field names in order and returns the first one found, with access opened. The
     * field is declared on Entity, so one lookup serves every entity.
     */
    private static Field resolveWaterField() {
        return waterFieldCache.computeIfAbsent(Entity.class, c -> {
            for (String name : new String[]{"f_19798_", "wasTouchingWater"}) {
                try {
                    Field f = Entity.class.getDeclaredField(name);
                    f.setAccessible(true);
                    return f;
                } catch (NoSuchFieldException ignored) {
                }
            }
            return null;
        });
    }

    /**
     * Writes the water field straight into the fake so its own water check follows the player's
     * grace-extended state. Does nothing when the field cannot be found, and a failed write is
     * ignored.
     */
    public static void applyWaterStateToFake(LivingEntity fake, boolean inWater) {
        Field f = resolveWaterField();
        if (f == null) return;
        try {
            f.setBoolean(fake, inWater);
        } catch (Exception ignored) {
        }
    }

    /**
     * Looks up the peek and dye color fields of Shulker, each under two candidate names, with a
     * warning when both names fail. The early return needs both flags, and each flag is set after
     * its attempt whatever the outcome, so the lookups normally run once and a field that is not
     * found stays null.
     */
    private static void resolveShulkerFields() {
        if (shulkerPeekFieldResolved && shulkerDyeColorFieldResolved) return;

        try {
            shulkerPeekField = Shulker.class.getDeclaredField("f_103850_");
            shulkerPeekField.setAccessible(true);
        } catch (NoSuchFieldException ignored) {
            try {
                shulkerPeekField = Shulker.class.getDeclaredField("peekAmount");
                shulkerPeekField.setAccessible(true);
            } catch (NoSuchFieldException ignored2) {
                shulkerPeekField = null;
                LOGGER.warn("[Morph] Shulker.peekAmount field not found (SRG + mapped fallback failed)");
            }
        }
        shulkerPeekFieldResolved = true;

        try {
            shulkerDyeColorField = Shulker.class.getDeclaredField("f_103851_");
            shulkerDyeColorField.setAccessible(true);
        } catch (NoSuchFieldException ignored) {
            try {
                shulkerDyeColorField = Shulker.class.getDeclaredField("dyeColor");
                shulkerDyeColorField.setAccessible(true);
            } catch (NoSuchFieldException ignored2) {
                shulkerDyeColorField = null;
                LOGGER.warn("[Morph] Shulker.dyeColor field not found (SRG + mapped fallback failed)");
            }
        }
        shulkerDyeColorFieldResolved = true;
    }

    /**
     * Two-name lookup for the use-item field, normally run once; after a failed lookup
     * useItemRemainingField stays null and pushUseItemRemaining returns early from then on.
     */
    private static void resolveUseItemRemainingField() {
        if (useItemRemainingFieldResolved) return;
        try {
            useItemRemainingField = LivingEntity.class.getDeclaredField("f_20918_");
            useItemRemainingField.setAccessible(true);
        } catch (NoSuchFieldException ignored) {
            try {
                useItemRemainingField = LivingEntity.class.getDeclaredField("useItemRemaining");
                useItemRemainingField.setAccessible(true);
            } catch (NoSuchFieldException ignored2) {
                useItemRemainingField = null;
                LOGGER.warn("[Morph] LivingEntity.useItemRemaining field not found (SRG + mapped fallback failed)");
            }
        }
        useItemRemainingFieldResolved = true;
    }

    /**
     * Copies the source's m_21212_ value into the target's reflected field, but only while
     * source.m_6117_() is true. syncLivingData calls it after handing the fake the same item in
     * the same hand, so the fake's remaining use count follows the player's each frame. Write
     * failures are ignored.
     */
    private static void pushUseItemRemaining(LivingEntity source, LivingEntity target) {
        resolveUseItemRemainingField();
        if (useItemRemainingField == null) return;
        if (!source.m_6117_()) return;
        try {
            useItemRemainingField.setInt(target, source.m_21212_());
        } catch (Exception ignored) {
        }
    }

    /**
     * Segment chains for multi-part morphs, one per player; built by getSegmentedState and torn
     * down with clearSegmentedState.
     */
    private static final Map<UUID, SegmentedState> segmentedStates = new ConcurrentHashMap<>();

    public static Entity getFakeEntity(UUID playerUUID) {
        return fakeEntityCache.get(playerUUID);
    }

    /**
     * Full teardown for one player: every map keyed by this UUID is emptied, and the current and
     * previous mob fakes and all segment parts get m_146870_. The two animation helpers are called
     * with uuid.hashCode() rather than the UUID itself.
     */
    public static void clearPlayer(UUID uuid) {
        Entity old = fakeEntityCache.remove(uuid);
        if (old != null) old.m_146870_();
        cachedType.remove(uuid);
        cachedVariantTag.remove(uuid);
        fakePlayerCache.remove(uuid);
        prevFakePlayerCache.remove(uuid);
        fakeModelNameByUuid.remove(uuid);
        clearSegmentedState(uuid);

        LivingEntity prev = prevFakeEntityCache.remove(uuid);
        if (prev != null) prev.m_146870_();
        prevFakeTypeCache.remove(uuid);
        prevFakeVariantTag.remove(uuid);
        waterStateMap.remove(uuid);
        waterGraceMap.remove(uuid);
        ModdedMorphAnimationBridge.clearPlayer(uuid.hashCode());
        MorphAnimationTickHandler.clearPlayer(uuid.hashCode());
    }

    public static Entity ensureFakeEntity(Player player, EntityType<?> morphType) {
        UUID uuid = player.m_20148_();
        // Leaving a mob morph: the fake is discarded and forgotten. cachedVariantTag stays, but a
        // later build still happens because containsKey then fails.
        if (morphType == null) {
            Entity old = fakeEntityCache.remove(uuid);
            if (old != null) old.m_146870_();
            cachedType.remove(uuid);

            return null;
        }

        EntityType<?> prev = cachedType.get(uuid);

        // One-element holder so the capability lambda can hand back a value; a plain local could
        // not be assigned inside the lambda.
        CompoundTag[] variantNbtHolder = {null};
        if (player != null) {
            // An absent capability leaves the holder null, and the fake is built with no variant
            // data.
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                MorphVariant variant = cap.getCurrentVariant();
                if (variant != null && variant.getType() == morphType) {
                    variantNbtHolder[0] = variant.getNbtData();
                }
            });
        }

        // For types CobblemonSupport.isCobblemonType accepts, the variant is dropped unless its
        // nbt names a species CobblemonSupport knows. The fake is then built plain and cached
        // under the empty tag, so repeated calls with the same unknown species do not rebuild it.
        if (variantNbtHolder[0] != null && CobblemonSupport.isCobblemonType(morphType)) {
            String sp = CobblemonSupport.speciesIdFromEntityNbt(variantNbtHolder[0]);
            if (sp.isEmpty() || !CobblemonSupport.isKnownSpecies(sp)) {
                variantNbtHolder[0] = null;
            }
        }
        // Cache key for the variant: the nbt's string form, or "" without variant data.
        String variantTagStr = variantNbtHolder[0] != null ? variantNbtHolder[0].toString() : "";

        // Rebuild when the morph type changed, no fake is cached, or the variant string differs.
        // Example: switching between two variants of one type keeps the type but changes the nbt
        // text, so the old fake gets m_146870_ and a new one is loaded with the new nbt.
        if (prev != morphType || !fakeEntityCache.containsKey(uuid)
                || !variantTagStr.equals(cachedVariantTag.get(uuid))) {
            Entity old = fakeEntityCache.get(uuid);
            if (old != null) old.m_146870_();
            clearSegmentedState(uuid);
            // New entity of morphType in the player's level; this method only caches it, it does
            // not add it to the level.
            Entity newFake = morphType.m_20615_(player.m_9236_());
            // Creation failed: null is returned and no cache entry is written for the new type.
            if (newFake == null) return null;
            fakeEntityCache.put(uuid, newFake);
            cachedType.put(uuid, morphType);
            cachedVariantTag.put(uuid, variantTagStr);

            // Non-living entities are cached as created, with none of the setup below.
            if (newFake instanceof LivingEntity livingEntity) {
                livingEntity.m_20242_(true);
                livingEntity.m_20331_(true);
                livingEntity.f_19794_ = true;
                livingEntity.m_20011_(new AABB(0, 0, 0, 0, 0, 0));

                // Variant nbt is loaded with m_20258_ only when it is non-null and m_128456_() is
                // false. Exceptions from loading are swallowed, leaving whatever the entity
                // accepted before the failure.
                if (variantNbtHolder[0] != null && !variantNbtHolder[0].m_128456_()) {
                    try {
                        livingEntity.m_20258_(variantNbtHolder[0]);
                    } catch (Exception ignored) {
                    }

                    // Bebek varyanti: nbt IsBaby tasiyorsa AgeableMob'u acikca yavru yap.
                    try {
                        if (variantNbtHolder[0].m_128471_("IsBaby")
                                && livingEntity instanceof AgeableMob ageable) {
                            ageable.m_6863_(true);
                        }
                    } catch (Exception ignored) {
                    }
                }

                {
                    if (morphType == EntityType.f_20521_ && livingEntity instanceof Shulker) {
                        try {
                            CompoundTag tag = new CompoundTag();
                            // Saves the fake's current state into tag, so the reload below keeps
                            // every other value and only the edited keys change.
                            livingEntity.m_20240_(tag);
                            // Removing AttachFace and the three AP keys keeps the reload from
                            // restoring any attachment.
                            tag.m_128473_("AttachFace");
                            tag.m_128473_("APX");
                            tag.m_128473_("APY");
                            tag.m_128473_("APZ");
                            tag.m_128344_("Peek", (byte) 0);
                            tag.m_128379_("NoAI", true);
                            // Variant nbt Color tasiyorsa fake'e yaz.
                            if (variantNbtHolder[0] != null && variantNbtHolder[0].m_128441_("Color")) {
                                tag.m_128405_("Color", variantNbtHolder[0].m_128451_("Color"));
                            }
                            // Any failure in this block is ignored, and the shulker keeps its
                            // state from creation and variant loading.
                            livingEntity.m_20258_(tag);
                        } catch (Exception ignored) {}
                        // Rengi ayrica reflection ile renk alanina da yaz.
                        if (variantNbtHolder[0] != null && variantNbtHolder[0].m_128441_("Color")) {
                            // The Color is also written straight into the reflected dye field, so
                            // the color holds even when the nbt reload above failed.
                            resolveShulkerFields();
                            if (shulkerDyeColorField != null) {
                                try {
                                    shulkerDyeColorField.set(livingEntity,
                                            DyeColor.m_41053_(variantNbtHolder[0].m_128451_("Color")));
                                } catch (Exception ignored) {}
                            }
                        }
                        // Position, both rotations and f_20883_ and f_20885_ are zeroed;
                        // syncLivingData overwrites position and rotations on each later sync.
                        try {
                            livingEntity.m_6034_(0, 0, 0);
                            livingEntity.m_146922_(0f);
                            livingEntity.m_146926_(0f);
                            livingEntity.f_20883_ = 0f;
                            livingEntity.f_20885_ = 0f;
                        } catch (Exception ignored) {}
                    }
                }
            }
        }

        // After a rebuild this is the new entity, otherwise the one already cached.
        return fakeEntityCache.get(uuid);
    }

    /**
     * One fake player per morphing player, cached under the morphing player's UUID. It is reused
     * while its morphData targets the same player UUID. Otherwise the old fake gets m_146870_ and
     * a new one is built in the current client level. The previous form of a transition keeps its
     * own slot in prevFakePlayerCache.
     */
    public static FakePlayerMorph ensureFakePlayer(Player player, PlayerMorphData morphData) {
        return ensureFakePlayer(player, morphData, fakePlayerCache);
    }

    /**
     * Shared body for the current-form and previous-form caches. A cached entry is kept when its
     * morphData imitates the same player UUID, and then only the skin steps are retried; anything
     * else is replaced.
     */
    private static FakePlayerMorph ensureFakePlayer(Player player, PlayerMorphData morphData,
            Map<UUID, FakePlayerMorph> cache) {
        FakePlayerMorph fakeMorph = cache.get(player.m_20148_());

        // The reuse test compares the imitated player's UUID, not the morphData object, so a new
        // morphData for the same player keeps the old fake along with its old morphData.
        if (fakeMorph != null && fakeMorph.morphData.getPlayerUUID().equals(morphData.getPlayerUUID())) {
            updateFakePlayerSkin(fakeMorph, morphData);
            return fakeMorph;
        }

        // A replaced fake player gets m_146870_ before the new one is built.
        if (fakeMorph != null && fakeMorph.fakePlayer != null) {
            fakeMorph.fakePlayer.m_146870_();
        }

        // The fake is built around this profile, whose textures property updateProfileSkinModel
        // edits below.
        GameProfile profile = morphData.resolveProfile();

        // Anonymous client player in the current client level with four methods overridden:
        // m_5833_ and m_7500_ return false, m_108560_ resolves the skin texture, and m_108564_
        // reports the model name.
        AbstractClientPlayer fakePlayer = new AbstractClientPlayer(Minecraft.m_91087_().f_91073_, profile) {
            @Override
            public boolean m_5833_() { return false; }

            public boolean m_7500_() { return false; }

            @Override
            public ResourceLocation m_108560_() {
                try {
                    ResourceLocation loc = Minecraft.m_91087_().m_91109_().m_240306_(this.m_36316_());
                    return loc != null ? loc : DefaultPlayerSkin.m_118627_(this.m_20148_());
                } catch (Throwable t) {
                    return DefaultPlayerSkin.m_118627_(this.m_20148_());
                }
            }

            // The model name is read from fakeModelNameByUuid under the fake's own UUID; without
            // an entry it is "default".
            public String m_108564_() {
                String m = getFakePlayerModelName(this.m_20148_());
                return m != null ? m : "default";
            }
        };

        // Stored under the morphing player's UUID in whichever cache was passed in.
        fakeMorph = new FakePlayerMorph(fakePlayer, morphData);
        cache.put(player.m_20148_(), fakeMorph);

        // Order matters: loadPlayerSkin fills morphData's skin model from the texture metadata,
        // updateProfileSkinModel then writes that model into the fake's profile, and
        // registerFakePlayerModel records it for m_108564_. Run before loadPlayerSkin, the last
        // two could see no model and return without changes.
        loadPlayerSkin(fakeMorph, morphData);
        updateProfileSkinModel(fakeMorph, morphData);
        registerFakePlayerModel(morphData);

        return fakeMorph;
    }

    /**
     * Retries the three skin steps only while morphData says the skin is not loaded.
     * loadPlayerSkin sets that flag only on success, so after a failure the steps run again on the
     * next render.
     */
    private static void updateFakePlayerSkin(FakePlayerMorph fakeMorph, PlayerMorphData morphData) {
        if (!morphData.isSkinLoaded()) {
            loadPlayerSkin(fakeMorph, morphData);
            updateProfileSkinModel(fakeMorph, morphData);
            registerFakePlayerModel(morphData);
        }
    }

    /**
     * Adds a model entry to the fake profile's textures property when the morph data names a
     * model. The first property value is base64-decoded. If the text has no "metadata", the model
     * is spliced in by replacing "}}", and the re-encoded result replaces the old property. Decode
     * or encode errors leave the profile unchanged.
     */
    private static void updateProfileSkinModel(FakePlayerMorph fakeMorph, PlayerMorphData morphData) {
        if (morphData.getSkinModel() == null || morphData.getSkinModel().isEmpty()) return;

        GameProfile profile = fakeMorph.fakePlayer.m_36316_();
        Collection<Property> existingProps = profile.getProperties().get("textures");

        // A profile without a textures property has nothing to edit.
        if (existingProps == null || existingProps.isEmpty()) return;

        Property oldProp = existingProps.iterator().next();
        try {
            String oldValue = new String(Base64.getDecoder().decode(oldProp.getValue()));

            // A value that already contains metadata is left as it is, so repeated calls do not
            // add a second entry.
            if (!oldValue.contains("metadata")) {
                // String.replace changes every "}}" in the text. Example: a value ending in
                // {"url":"u"}}} with model slim becomes {"url":"u","metadata":{"model":"slim"}}},
                // since the first two closing braces match and the last one is left over.
                String newValue = oldValue.replace("}}", ",\"metadata\":{\"model\":\"" + morphData.getSkinModel() + "\"}}");
                String newEncoded = Base64.getEncoder().encodeToString(newValue.getBytes());

                profile.getProperties().remove("textures", oldProp);
                profile.getProperties().put("textures", new Property("textures", newEncoded, oldProp.getSignature()));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fills morphData's skin URL, skin model and cape URL from the texture map of its profile,
     * then marks the skin loaded. Returns with no change when m_91109_() is null. An exception
     * while reading leaves the loaded flag false and logs a warning, so updateFakePlayerSkin tries
     * again later.
     */
    private static void loadPlayerSkin(FakePlayerMorph fakeMorph, PlayerMorphData morphData) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91109_() == null) return;

        GameProfile profile = morphData.resolveProfile();

        // MorphSkinResolver.ensureSkin runs with the same morph data before the textures are read.
        MorphSkinResolver.ensureSkin(morphData);

        try {
            Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> textures =
                    mc.m_91109_().m_118815_(profile);

            if (textures.containsKey(MinecraftProfileTexture.Type.SKIN)) {
                MinecraftProfileTexture skinTexture = textures.get(MinecraftProfileTexture.Type.SKIN);
                // setSkinModel receives the "model" metadata as is, which can be null;
                // updateProfileSkinModel and registerFakePlayerModel both skip a null or empty
                // model.
                morphData.setSkinUrl(skinTexture.getUrl());
                morphData.setSkinModel(skinTexture.getMetadata("model"));
            }

            if (textures.containsKey(MinecraftProfileTexture.Type.CAPE)) {
                morphData.setCapeUrl(textures.get(MinecraftProfileTexture.Type.CAPE).getUrl());
            }

            morphData.setSkinLoaded(true);
            LOGGER.info("Player skin loaded for: {} (model: {})", morphData.getPlayerName(), morphData.getSkinModel());
        } catch (Exception ignored) {
            LOGGER.warn("Failed to load skin for: {}", morphData.getPlayerName());
        }
    }

    /**
     * Resets the caches for the local player.
     */
    public static void resetCache() { resetCache(null); }

    public static void resetCache(Entity target) {
        Minecraft mc = Minecraft.m_91087_();
        UUID targetId;
        if (target != null) {
            targetId = target.m_20148_();
        } else if (mc.f_91074_ != null) {
            targetId = mc.f_91074_.m_20148_();
        } else {
            clearAllPrevCache();
            return;
        }
        clearFakeCache(targetId);
        refreshTransitionPrev(targetId);
    }

    private static void refreshTransitionPrev(UUID playerId) {
        if (!MorphTransition.isActive(playerId)) {
            LivingEntity old = prevFakeEntityCache.remove(playerId);
            if (old != null) old.m_146870_();
            prevFakeTypeCache.remove(playerId);
            prevFakeVariantTag.remove(playerId);
            return;
        }

        EntityType<?> prev = MorphTransition.getPrevMorph(playerId);
        LivingEntity current = prevFakeEntityCache.get(playerId);
        // Active transition without a previous mob type: only a cached entity, if any, is dropped.
        if (prev == null) {

            if (current != null) {
                current.m_146870_();
                prevFakeEntityCache.remove(playerId);
                prevFakeTypeCache.remove(playerId);
                prevFakeVariantTag.remove(playerId);
            }
            return;
        }

        // Same key as the one stored in prevFakeVariantTag; a missing stored entry reads as "",
        // which matches a transition with no usable variant.
        String prevTag = variantTagOf(prev, MorphTransition.getPrevVariant(playerId));
        if (current != null && prevFakeTypeCache.get(playerId) == prev
                && prevTag.equals(prevFakeVariantTag.getOrDefault(playerId, ""))) return;

        // From here the cached entity is replaced; with no client level the method returns before
        // creating a new one.
        if (current != null) current.m_146870_();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Entity created = prev.m_20615_(mc.f_91073_);
        if (created instanceof LivingEntity le) {

            MorphVariant prevVariant = MorphTransition.getPrevVariant(playerId);
            // Variant data is applied only when the variant targets the previous type and has nbt
            // for which m_128456_() is false. It is loaded with m_20258_, IsBaby forces baby state
            // on ageable mobs, and MorphVariantHandler.applyVariantToEntity runs last. Each step's
            // failure is swallowed on its own, so one failing step does not block the next.
            if (prevVariant != null && prevVariant.getType() == prev && prevVariant.getNbtData() != null
                    && !prevVariant.getNbtData().m_128456_()) {
                try { le.m_20258_(prevVariant.getNbtData()); } catch (Exception ignored) {}
                try {
                    if (prevVariant.getNbtData().m_128471_("IsBaby")
                            && le instanceof AgeableMob ageable) {
                        ageable.m_6863_(true);
                    }
                } catch (Exception ignored) {}

                try {
                    MorphVariantHandler.applyVariantToEntity(le, prev, prevVariant.getNbtData());
                } catch (Throwable ignored) {}
            }
            le.m_20242_(true);
            le.m_20331_(true);
            le.f_19794_ = true;
            le.m_20011_(new AABB(0, 0, 0, 0, 0, 0));
            prevFakeEntityCache.put(playerId, le);
            prevFakeTypeCache.put(playerId, prev);
            prevFakeVariantTag.put(playerId, prevTag);
        } else if (created != null) {
            created.m_146870_();
        }
    }

    /**
     * Returns the outgoing mob form, refreshing it first when it is missing, its cached type
     * differs from MorphTransition's previous type, or its variant string is stale. Returns null
     * when there is no previous type or the rebuild produced nothing.
     */
    private static LivingEntity getTransitionPrevEntity(UUID playerId) {
        EntityType<?> prev = MorphTransition.getPrevMorph(playerId);
        if (prev == null) return null;
        LivingEntity e = prevFakeEntityCache.get(playerId);
        if (e == null || prevFakeTypeCache.get(playerId) != prev
                || !variantTagOf(prev, MorphTransition.getPrevVariant(playerId))
                        .equals(prevFakeVariantTag.getOrDefault(playerId, ""))) {
            refreshTransitionPrev(playerId);
            e = prevFakeEntityCache.get(playerId);
        }
        return e;
    }

    /**
     * Discards every previous-form entity of all players and empties the three previous-form maps;
     * an exception from one m_146870_ call does not stop the rest.
     */
    private static void clearAllPrevCache() {
        for (LivingEntity e : prevFakeEntityCache.values()) {
            try { e.m_146870_(); } catch (Exception ignored) {}
        }
        prevFakeEntityCache.clear();
        prevFakeTypeCache.clear();
        prevFakeVariantTag.clear();
    }

    /**
     * Per-player teardown used by resetCache: removed mob fakes, both cached fake players and
     * segment parts get m_146870_, and the modded animation bridge is cleared with
     * uuid.hashCode().
     */
    private static void clearFakeCache(UUID uuid) {
        Entity oldFake = fakeEntityCache.remove(uuid);
        if (oldFake != null) oldFake.m_146870_();
        cachedType.remove(uuid);
        cachedVariantTag.remove(uuid);
        clearSegmentedState(uuid);
        FakePlayerMorph fp = fakePlayerCache.remove(uuid);
        if (fp != null && fp.fakePlayer != null) fp.fakePlayer.m_146870_();
        FakePlayerMorph prevFp = prevFakePlayerCache.remove(uuid);
        if (prevFp != null && prevFp.fakePlayer != null) prevFp.fakePlayer.m_146870_();
        fakeModelNameByUuid.remove(uuid);
        LivingEntity prev = prevFakeEntityCache.remove(uuid);
        if (prev != null) prev.m_146870_();
        prevFakeTypeCache.remove(uuid);
        prevFakeVariantTag.remove(uuid);
        waterStateMap.remove(uuid);
        waterGraceMap.remove(uuid);
        ModdedMorphAnimationBridge.clearPlayer(uuid.hashCode());
    }

    /**
     * Registry namespace used for the segmented morph check, the head-yaw smoothing in
     * syncLivingData and the lookups in amEntityType.
     */
    private static final String AM_NS = "alexsmobs";

    /**
     * True only for the two head types in the AM_NS namespace, centipede_head and bone_serpent;
     * these draw a trailing chain of body parts.
     */
    private static boolean isSegmentedMorph(EntityType<?> type) {
        if (type == null) return false;
        ResourceLocation key = EntityType.m_20613_(type);
        if (key == null || !AM_NS.equals(key.m_135827_())) return false;
        String p = key.m_135815_();
        return "centipede_head".equals(p) || "bone_serpent".equals(p);
    }

    /**
     * Looks up a type by path in AM_NS from the Forge entity registry; any exception gives null.
     */
    private static EntityType<?> amEntityType(String path) {
        try {
            return ForgeRegistries.ENTITY_TYPES.getValue(
                    ResourceLocation.fromNamespaceAndPath(AM_NS, path));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes the player's chain and calls m_146870_ on each part, ignoring failures part by part.
     */
    private static void clearSegmentedState(UUID uuid) {
        SegmentedState st = segmentedStates.remove(uuid);
        if (st != null) {
            for (LivingEntity p : st.parts) {
                try { p.m_146870_(); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Returns the chain for the player's head type, building it when absent or built for another
     * head. Centipede heads get six centipede_body parts plus a centipede_tail when that type
     * exists (seven parts). Bone serpents get ten bone_serpent_part parts. Null is returned and
     * nothing stored when the head is not segmented, no level exists, a needed type is not
     * registered or no part could be created, so the build is tried again on the next frame.
     */
    private static SegmentedState getSegmentedState(Player player, EntityType<?> headType) {
        UUID uuid = player.m_20148_();
        SegmentedState st = segmentedStates.get(uuid);
        // Reuse is by head type identity only.
        if (st != null && st.headType == headType) return st;
        clearSegmentedState(uuid);
        if (!isSegmentedMorph(headType)) return null;
        if (Minecraft.m_91087_().f_91073_ == null) return null;
        st = new SegmentedState();
        st.headType = headType;
        st.spacing = 1.0f;
        // isSegmentedMorph already confirmed the registry key exists, so this lookup needs no null
        // check.
        String path = EntityType.m_20613_(headType).m_135815_();
        try {
            if ("centipede_head".equals(path)) {
                EntityType<?> body = amEntityType("centipede_body");
                EntityType<?> tail = amEntityType("centipede_tail");
                if (body == null) return null;
                for (int i = 0; i < 6; i++) st.partTypes.add(body);
                if (tail != null) st.partTypes.add(tail);
            } else {
                EntityType<?> part = amEntityType("bone_serpent_part");
                if (part == null) return null;
                for (int i = 0; i < 10; i++) st.partTypes.add(part);
            }
        } catch (Exception e) {
            return null;
        }
        // partTypes lists the requested types; parts, nodes and dirs grow together below and stay
        // equal in length even when some creations fail.
        if (st.partTypes.isEmpty()) return null;

        for (EntityType<?> t : st.partTypes) {
            try {
                Entity e = t.m_20615_(Minecraft.m_91087_().f_91073_);
                if (e instanceof LivingEntity le) {
                    le.m_20242_(true);
                    le.m_20331_(true);
                    le.f_19794_ = true;
                    le.m_20011_(new AABB(0, 0, 0, 0, 0, 0));
                    st.parts.add(le);
                    // Placeholder node at the player's position with direction −Z; both are
                    // replaced by the line layout further down.
                    st.nodes.add(new Vec3(player.m_20185_(), player.m_20186_(), player.m_20189_()));
                    st.dirs.add(new Vec3(0, 0, -1));
                } else if (e != null) {
                    e.m_146870_();
                }
            } catch (Exception ignored) {}
        }
        if (st.parts.isEmpty()) return null;

        // The last bone serpent part gets setTail(true) by reflection, first as a public method,
        // then as a declared one with access opened; any failure leaves it unchanged.
        if ("bone_serpent".equals(path)) {
            try {
                LivingEntity last = st.parts.get(st.parts.size() - 1);
                try {
                    last.getClass().getMethod("setTail", boolean.class).invoke(last, true);
                } catch (NoSuchMethodException nm) {
                    try {
                        Method m = last.getClass().getDeclaredMethod("setTail", boolean.class);
                        m.setAccessible(true);
                        m.invoke(last, true);
                    } catch (Exception ignored) {}
                }
            } catch (Exception ignored) {}
        }

        // Lays the nodes out one spacing apart along (sin yaw, 0, −cos yaw) from the player.
        // Example with yaw 0 and spacing 1: nodes at z−1, z−2, … z−10 for a bone serpent, each
        // with direction (0, 0, −1).
        try {
            double rad = Math.toRadians(player.m_146908_());
            double bx = Math.sin(rad), bz = -Math.cos(rad);
            Vec3 headP = new Vec3(player.m_20185_(), player.m_20186_(), player.m_20189_());
            for (int i = 0; i < st.nodes.size(); i++) {
                st.nodes.set(i, headP.m_82520_(bx * st.spacing * (i + 1), 0, bz * st.spacing * (i + 1)));
                st.dirs.set(i, new Vec3(bx, 0, bz));
            }
        } catch (Exception ignored) {}
        segmentedStates.put(uuid, st);
        return st;
    }

    /**
     * Advances and draws the chain behind a segmented head at headPos. Each node follows the point
     * ahead of it, node i−1 or the head for node 0: its direction becomes the unit vector toward
     * that point, and when it is farther than spacing it is pulled to exactly spacing behind.
     * Nodes closer than spacing stay where they are, so the chain can bunch up but does not
     * stretch past spacing. Parts are then drawn at their nodes, turned toward the point ahead.
     */
    private static void renderSegmentedBody(Player player, EntityType<?> headType, Vec3 headPos,
                                            float partialTick, PoseStack poseStack,
                                            MultiBufferSource buffer, int light) {
        SegmentedState st = getSegmentedState(player, headType);
        if (st == null || st.parts.isEmpty()) return;
        int count = st.parts.size();

        for (int i = 0; i < count; i++) {
            Vec3 ahead = (i == 0) ? headPos : st.nodes.get(i - 1);
            Vec3 cur = st.nodes.get(i);
            Vec3 delta = ahead.m_82546_(cur);
            double len = delta.m_82553_();
            Vec3 dir = st.dirs.get(i);
            // Directions change only for distances above 1.0E-4, so a node sitting on the point
            // ahead keeps its last direction instead of dividing by almost zero.
            if (len > 1.0E-4) dir = delta.m_82490_(1.0 / len);
            st.dirs.set(i, dir);
            // Example: head at (0,0,0), node at (0,0,−3), spacing 1: delta (0,0,3), length 3,
            // direction (0,0,1), so the node moves to (0,0,−1).
            if (len > st.spacing) {
                st.nodes.set(i, ahead.m_82546_(dir.m_82490_(st.spacing)));
            }
        }
        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        // m_114468_ is set false while the parts are drawn and true again after the loop.
        dispatcher.m_114468_(false);
        for (int i = 0; i < count; i++) {
            try {
                LivingEntity part = st.parts.get(i);
                Vec3 node = st.nodes.get(i);
                Vec3 ahead = (i == 0) ? headPos : st.nodes.get(i - 1);
                double dx = ahead.f_82479_ - node.f_82479_, dz = ahead.f_82481_ - node.f_82481_;
                // Yaw is taken from the horizontal offset to the point ahead, in degrees, minus
                // 90. Example: the point ahead straight along +Z (dx 0, dz 1) gives atan2 of 90
                // degrees, so yaw 0.
                float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI) - 90.0);
                part.m_6034_(node.f_82479_, node.f_82480_, node.f_82481_);
                part.m_146922_(yaw);
                // Current and previous rotation fields all get the same value, so there is nothing
                // to interpolate between within the frame.
                part.f_19859_ = yaw;
                part.m_146926_(0f);
                part.f_19860_ = 0f;
                part.f_20883_ = yaw;
                part.f_20884_ = yaw;
                part.f_20885_ = yaw;
                part.f_20886_ = yaw;
                part.f_19797_ = player.f_19797_;

                poseStack.m_85836_();
                // Parts are drawn at the origin of a pose translated by node − headPos, so their
                // placement is relative to the head position passed in.
                poseStack.m_85837_(node.f_82479_ - headPos.f_82479_, node.f_82480_ - headPos.f_82480_,
                        node.f_82481_ - headPos.f_82481_);
                dispatcher.m_114384_(part, 0, 0, 0, 0f, partialTick, poseStack, buffer, light);
                poseStack.m_85849_();
            } catch (Exception ignored) {}
        }
        dispatcher.m_114468_(true);
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        if (RENDERING_TRANSITION_PREV) return;
        Player player = event.getEntity();
        Minecraft mc = Minecraft.m_91087_();
        float partialTick = event.getPartialTick();

        // Players for which m_5833_() is true keep their normal rendering.
        if (player.m_5833_()) return;

        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morphType = cap.getCurrentMorph();
            PlayerMorphData playerMorph = cap.getCurrentPlayerMorph();

            // A player morph takes precedence over any mob morph type also set on the capability.
            if (playerMorph != null) {
                event.setCanceled(true);
                renderFakePlayer(event.getPoseStack(), event.getMultiBufferSource(),
                        event.getPackedLight(), player, playerMorph, partialTick);
                return;
            }
            // No current mob morph: only a running demorph transition with a cached previous
            // entity is drawn here; in all other cases the event stays uncanceled and the real
            // player renders normally.
            if (morphType == null) {
                // Morph'tan cikis: onceki formun glitch ile dagilmasi.
                EntityType<?> demorphPrevType = MorphTransition.getPrevMorph(player.m_20148_());
                // The glitch covers progress below 0.8 only; from then on the real player is
                // rendered normally for the rest of the transition.
                if (demorphPrevType != null && MorphTransition.getProgress(player.m_20148_()) < 0.8F) {
                    LivingEntity demorphPrev = getTransitionPrevEntity(player.m_20148_());
                    // The type check keeps an entity cached for a different previous type from
                    // being drawn.
                    if (demorphPrev != null && prevFakeTypeCache.get(player.m_20148_()) == demorphPrevType) {
                        event.setCanceled(true);
                        renderDemorphGlitch(player, mc.m_91290_(), event.getPoseStack(),
                                event.getMultiBufferSource(), event.getPackedLight(), partialTick);
                    }
                }
                return;
            }
            // ensureFakeEntity may return null or a non-living entity; either way the event stays
            // uncanceled.
            Entity fake = ensureFakeEntity(player, morphType);
            if (fake instanceof LivingEntity morphEntity) {

                MorphVariant currentMorphVariant = cap.getCurrentVariant();
                // Giant variants are drawn six times larger through a pose scale around each draw
                // of the new form.
                float variantRenderScale = MorphVariant.isGiantVariant(currentMorphVariant) ? 6.0F : 1.0F;
                // Canceled before drawing; the catch below uncancels on an exception, so the
                // normal renderer still draws the real player.
                event.setCanceled(true);
                try {
                    syncLivingData(player, morphEntity, partialTick);

                    // Pose choice: when m_5803_() is true the fake gets Pose.SLEEPING; the listed
                    // types use SWIMMING while isWaterState holds, grace period included, and
                    // STANDING otherwise; every other type copies the player's pose.
                    if (player.m_5803_()) {
                        morphEntity.m_20124_(Pose.SLEEPING);
                    } else if (morphType == EntityType.f_147039_ || morphType == EntityType.f_20556_ ||
                               morphType == EntityType.f_20519_ || morphType == EntityType.f_20516_ ||
                               morphType == EntityType.f_20489_ || morphType == EntityType.f_20480_ ||
                               morphType == EntityType.f_147034_ || morphType == EntityType.f_20455_ ||
                               morphType == EntityType.f_20563_) {
                        if (isWaterState(player.m_20148_())) {
                            morphEntity.m_20124_(Pose.SWIMMING);
                        } else {
                            morphEntity.m_20124_(Pose.STANDING);
                        }
                    } else {
                        morphEntity.m_20124_(player.m_20089_());
                    }

                    EntityRenderDispatcher dispatcher = mc.m_91290_();

                    // Humanoid models get arm poses computed from the player's two hands, swapped
                    // when m_5737_() is LEFT, plus the smoothed attack value, the m_20998_ value
                    // and f_102610_ set false. Non-humanoid models get none of this.
                    EntityRenderer<? super LivingEntity> renderer = dispatcher.m_114382_(morphEntity);
                    if (renderer instanceof LivingEntityRenderer<?, ?> r) {
                        Object model = r.m_7200_();
                        if (model instanceof HumanoidModel<?> humanoidModel) {
                            float smoothAttackAnim = getSmoothAttackAnim(player, morphEntity, partialTick);

                            HumanoidModel.ArmPose rightPose = getArmPose(player, InteractionHand.MAIN_HAND);
                            HumanoidModel.ArmPose leftPose = getArmPose(player, InteractionHand.OFF_HAND);

                            humanoidModel.f_102816_ = rightPose;
                            humanoidModel.f_102815_ = leftPose;

                            if (player.m_5737_() == HumanoidArm.LEFT) {
                                HumanoidModel.ArmPose temp = humanoidModel.f_102816_;
                                humanoidModel.f_102816_ = humanoidModel.f_102815_;
                                humanoidModel.f_102815_ = temp;
                            }

                            humanoidModel.f_102608_ = smoothAttackAnim;

                            humanoidModel.f_102818_ = player.m_20998_(partialTick);
                            humanoidModel.f_102610_ = false;
                        }
                    }

                    // Light is taken from the real player through m_114394_ and used for every
                    // draw below.
                    int light = dispatcher.m_114394_(player, partialTick);

                    PoseStack poseStack = event.getPoseStack();
                    MultiBufferSource buffer = event.getMultiBufferSource();

                    // Reads the renderer's shadow radius by reflection under two field names in
                    // turn; 0.5 is used when both reads fail or morphRenderer is null.
                    float shadowRadiusToRestore = 0.5F;
                    EntityRenderer<? super LivingEntity> morphRenderer = dispatcher.m_114382_(morphEntity);
                    if (morphRenderer != null) {
                        try {
                            Field f = EntityRenderer.class.getDeclaredField("shadowRadius");
                            f.setAccessible(true);
                            shadowRadiusToRestore = f.getFloat(morphRenderer);
                        } catch (Exception e) {
                            try {
                                Field f = EntityRenderer.class.getDeclaredField("f_107990_");
                                f.setAccessible(true);
                                shadowRadiusToRestore = f.getFloat(morphRenderer);
                            } catch (Exception ignored2) {}
                        }
                    }

                    // The shadow is at least 0.55 times the wider of fake and player, never below
                    // the renderer's own radius, then halved for an ageable mob whose m_6162_() is
                    // true and capped at 4. Example: player width 0.6, fake width 1.4 and radius
                    // 0.5 give max(0.5, 0.77) = 0.77, or 0.385 when halved.
                    float refWidth = Math.max(morphEntity.m_20205_(), player.m_20205_());
                    float desiredShadow = Math.max(shadowRadiusToRestore, refWidth * 0.55f);
                    if (morphEntity instanceof AgeableMob ageable && ageable.m_6162_()) {
                        desiredShadow *= 0.5f;
                    }
                    desiredShadow = Math.min(desiredShadow, 4.0f);
                    // The renderer's shadow field is written in place. The block after the draw
                    // writes the read value back after drawing, so the larger shadow lasts only
                    // for this draw. Both blocks test the same condition, so every write is paired
                    // with a restore.
                    if (morphRenderer != null && desiredShadow != shadowRadiusToRestore) {
                        try {
                            Field f = EntityRenderer.class.getDeclaredField("shadowRadius");
                            f.setAccessible(true);
                            f.setFloat(morphRenderer, desiredShadow);
                        } catch (Exception e) {
                            try {
                                Field f = EntityRenderer.class.getDeclaredField("f_107990_");
                                f.setAccessible(true);
                                f.setFloat(morphRenderer, desiredShadow);
                            } catch (Exception ignored2) {}
                        }
                    }

                    // Set true here, turned off for container screens and the listed small types,
                    // and set true again after drawing.
                    dispatcher.m_114468_(true);

                    // Any AbstractContainerScreen open on the client counts as an inventory view.
                    boolean inInventory = mc.f_91080_ instanceof AbstractContainerScreen;

                    // Types for which m_114468_ is switched off during the main draw; it is set
                    // true again at the end.
                    boolean isSmallMob = morphType == EntityType.f_147039_ || morphType == EntityType.f_20553_ ||
                                          morphType == EntityType.f_20505_ || morphType == EntityType.f_20549_ ||
                                          morphType == EntityType.f_20508_ || morphType == EntityType.f_20550_ ||
                                          morphType == EntityType.f_217014_ || morphType == EntityType.f_217012_ ||
                                          morphType == EntityType.f_20517_ || morphType == EntityType.f_20556_ ||
                                          morphType == EntityType.f_20519_ || morphType == EntityType.f_20489_ ||
                                          morphType == EntityType.f_20516_ || morphType == EntityType.f_20480_ ||
                                          morphType == EntityType.f_147034_ || morphType == EntityType.f_20490_ ||
                                          morphType == EntityType.f_20559_;

                    if (inInventory || isSmallMob) {
                        dispatcher.m_114468_(false);
                    }

                    // Per-type offsets passed to the dispatcher as the draw position; none are set
                    // when m_5803_() is true, and X and Z stay 0 for every type.
                    float modelOffsetX = 0.0F;
                    float modelOffsetY = 0.0F;
                    float modelOffsetZ = 0.0F;
                    if (!player.m_5803_()) {
                        if (morphType == EntityType.f_147039_) {
                            // This type moves down 0.35 only while m_20069_() is true; otherwise
                            // it gets no offset.
                            modelOffsetY = player.m_20069_() ? -0.35F : 0.0F;
                        } else if (morphType == EntityType.f_20553_) {
                            modelOffsetY = -0.05F;
                        } else if (morphType == EntityType.f_20505_) {
                            modelOffsetY = -0.05F;
                        } else if (morphType == EntityType.f_20549_) {
                            modelOffsetY = 0.2F;
                        } else if (morphType == EntityType.f_20508_) {
                            modelOffsetY = 0.0F;
                        } else if (morphType == EntityType.f_20550_) {
                            modelOffsetY = -0.2F;
                        } else if (morphType == EntityType.f_217014_) {
                            modelOffsetY = 0.0F;
                        } else if (morphType == EntityType.f_20516_ || morphType == EntityType.f_20489_) {
                            modelOffsetY = -0.08F;
                        } else if (morphType == EntityType.f_20556_ || morphType == EntityType.f_20519_) {
                            modelOffsetY = -0.08F;
                        } else if (morphType == EntityType.f_20480_ || morphType == EntityType.f_147034_) {
                            modelOffsetY = -0.1F;
                        } else if (morphType == EntityType.f_20559_) {
                            modelOffsetY = -0.15F;
                        } else if (morphType == EntityType.f_217012_) {
                            modelOffsetY = -0.05F;
                        } else if (morphType == EntityType.f_20517_) {
                            modelOffsetY = -0.05F;
                        } else if (morphType == EntityType.f_20490_) {
                            modelOffsetY = -0.08F;
                        } else if (morphType == EntityType.f_20526_ || morphType == EntityType.f_20468_) {
                            modelOffsetY = -0.02F;
                        } else if (morphType == EntityType.f_20555_) {
                            modelOffsetY = -0.05F;
                        } else if (morphType == EntityType.f_20509_) {
                            modelOffsetY = 0.3F;
                        } else if (morphType == EntityType.f_20460_) {
                            modelOffsetY = 0.0F;
                        } else if (morphType == EntityType.f_20491_) {
                            modelOffsetY = -0.1F;
                        } else if (morphType == EntityType.f_217015_) {
                            modelOffsetY = 0.2F;
                        } else if (morphType == EntityType.f_20565_) {
                            modelOffsetY = 0.0F;
                            // This type is drawn rotated 180 degrees around Axis.f_252436_ inside
                            // its own pushed pose. The matching pop after the draw tests the same
                            // type and m_5803_() condition, so the push and pop stay paired.
                            poseStack.m_85836_();
                            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
                        }
                    }

                    // The segment chain is drawn only when m_5803_() and m_20145_() are false and
                    // no transition is running.
                    boolean anchorEligible = !player.m_5803_()
                            && !MorphTransition.isActive(player.m_20148_())
                            && !player.m_20145_();
                    if (anchorEligible) {
                        try {
                            // Interpolated between previous and current coordinates; at
                            // partialTick 0.5 it is the midpoint.
                            double hx = player.f_19854_ + (player.m_20185_() - player.f_19854_) * partialTick;
                            double hy = player.f_19855_ + (player.m_20186_() - player.f_19855_) * partialTick;
                            double hz = player.f_19856_ + (player.m_20189_() - player.f_19856_) * partialTick;
                            if (isSegmentedMorph(morphType)) {
                                renderSegmentedBody(player, morphType,
                                        new Vec3(hx, hy, hz), partialTick, poseStack, buffer, light);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // While a transition is active the new form is drawn by renderStyleTransition
                    // inside its own push and pop. A Throwable from it is logged once per distinct
                    // failure, and the new form is then drawn plainly, with the giant scale when
                    // set, so the morph still shows when the effect fails.
                    if (MorphTransition.isActive(player.m_20148_())) {

                        poseStack.m_85836_();
                        try {
                            renderStyleTransition(player, morphEntity, dispatcher, poseStack,
                                    buffer, light, partialTick, modelOffsetX, modelOffsetY, modelOffsetZ,
                                    variantRenderScale);
                        } catch (Throwable t) {
                            warnTransformFxOnce(t);
                            if (variantRenderScale != 1f) {
                                poseStack.m_85836_();
                                poseStack.m_85841_(variantRenderScale, variantRenderScale, variantRenderScale);
                            }
                            dispatcher.m_114384_(morphEntity, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                                    poseStack, buffer, light);
                            if (variantRenderScale != 1f) poseStack.m_85849_();
                        } finally {
                            poseStack.m_85849_();
                        }
                    } else {
                        // The giant scale gets its own push and pop only when it is not 1.
                        if (variantRenderScale != 1f) {
                            poseStack.m_85836_();
                            poseStack.m_85841_(variantRenderScale, variantRenderScale, variantRenderScale);
                        }
                        dispatcher.m_114384_(morphEntity, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                                poseStack, buffer, light);
                        if (variantRenderScale != 1f) poseStack.m_85849_();
                    }

                    if (morphType == EntityType.f_20565_ && !player.m_5803_()) {
                        poseStack.m_85849_();
                    }
                    // Writes back the radius read earlier, under the same condition as the write
                    // before the draw.
                    if (morphRenderer != null && desiredShadow != shadowRadiusToRestore) {
                        try {
                            Field f = EntityRenderer.class.getDeclaredField("shadowRadius");
                            f.setAccessible(true);
                            f.setFloat(morphRenderer, shadowRadiusToRestore);
                        } catch (Exception e) {
                            try {
                                Field f = EntityRenderer.class.getDeclaredField("f_107990_");
                                f.setAccessible(true);
                                f.setFloat(morphRenderer, shadowRadiusToRestore);
                            } catch (Exception ignored2) {}
                        }
                    }
                    // Set true on this path whatever the branches above did, so the inventory and
                    // small-type switch-off lasts only for this draw.
                    dispatcher.m_114468_(true);

                } catch (Exception e) {
                    // Logged with the stack trace; uncanceling lets the normal renderer draw the
                    // real player for this frame.
                    LOGGER.error("Failed to render morph", e);
                    event.setCanceled(false);
                }
            }
        });
    }

    /**
     * Default transition look, split on progress. Below 0.2: three jittering copies of the old
     * form, amplitude growing from 0.03 to 0.10. From 0.2 to 0.5: three to five scattered copies
     * at scale 0.8 to 1.3 alternating old and new form. From 0.5 to 0.8: the new form growing from
     * 0.3 to 1.05 times its giant scale, plus five to eight small copies. From 0.8:
     * renderSpawnOvershoot over the last fifth.
     */
    private static void renderGlitchPhase(Player realPlayer, LivingEntity oldForm, boolean oldIsSelf,
            LivingEntity newForm, float progress,
            EntityRenderDispatcher dispatcher, PoseStack poseStack,
            MultiBufferSource buffer, int light, float partialTick, float modelOffsetX, float modelOffsetY,
            float modelOffsetZ, float variantRenderScale, RandomSource rand) {
        if (progress < 0.2F) {
            float t = progress / 0.2F;
            float amp = 0.03F + t * 0.07F;
            for (int i = 0; i < 3; i++) {
                poseStack.m_85836_();
                poseStack.m_85837_((rand.m_188501_() - 0.5F) * amp * 2F, (rand.m_188501_() - 0.5F) * amp, 0.0D);
                renderOldForm(realPlayer, oldForm, oldIsSelf, dispatcher, poseStack, buffer, light,
                        modelOffsetX, modelOffsetY, modelOffsetZ, partialTick);
                poseStack.m_85849_();
            }
        } else if (progress < 0.5F) {
            float t = (progress - 0.2F) / 0.3F;
            // Example: progress 0.35 gives t 0.5 and 3 + (int) 1.5 = 4 copies; even indexes draw
            // the old form, odd ones the new.
            int copies = 3 + (int) (t * 3);
            for (int i = 0; i < copies; i++) {
                poseStack.m_85836_();
                poseStack.m_252880_((rand.m_188501_() - 0.5F) * 1.0F, (rand.m_188501_() - 0.5F) * 0.6F,
                        (rand.m_188501_() - 0.5F) * 0.5F);
                float s = 0.8F + rand.m_188501_() * 0.5F;
                poseStack.m_85841_(s, s, s);
                if (i % 2 == 0) {
                    renderOldForm(realPlayer, oldForm, oldIsSelf, dispatcher, poseStack, buffer, light,
                            modelOffsetX, modelOffsetY, modelOffsetZ, partialTick);
                } else {
                    dispatcher.m_114384_(newForm, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                            poseStack, buffer, light);
                }
                poseStack.m_85849_();
            }
        } else if (progress < 0.8F) {
            float t = (progress - 0.5F) / 0.3F;
            // Example: progress 0.65 gives t 0.5, a main scale of 0.675 times the giant factor,
            // and 5 + 2 = 7 small copies at scale 0.1 to 0.35.
            float mainScale = (0.3F + t * 0.75F) * variantRenderScale;
            poseStack.m_85836_();
            poseStack.m_85841_(mainScale, mainScale, mainScale);
            dispatcher.m_114384_(newForm, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                    poseStack, buffer, light);
            poseStack.m_85849_();
            int cubes = 5 + (int) (t * 4);
            for (int i = 0; i < cubes; i++) {
                poseStack.m_85836_();
                poseStack.m_252880_((rand.m_188501_() - 0.5F) * 1.2F, (rand.m_188501_() - 0.5F) * 1.0F,
                        (rand.m_188501_() - 0.5F) * 1.2F);
                float cs = 0.1F + rand.m_188501_() * 0.25F;
                poseStack.m_85841_(cs, cs, cs);
                dispatcher.m_114384_(newForm, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                        poseStack, buffer, light);
                poseStack.m_85849_();
            }
        } else {
            // The last 0.2 of progress is remapped to 0..1 for the overshoot; progress 0.9 gives
            // 0.5.
            renderSpawnOvershoot(realPlayer, newForm, dispatcher, poseStack, buffer, light, partialTick,
                    modelOffsetX, modelOffsetY, modelOffsetZ, variantRenderScale,
                    (progress - 0.8F) / 0.2F, rand);
        }
    }

    /**
     * Logs a transition failure the first time its key is seen. The key joins class name, message
     * and top stack frame, so the same error repeating every frame logs once while a different
     * error still logs. Any Throwable while logging is swallowed so the caller's plain draw still
     * runs.
     */
    private static void warnTransformFxOnce(Throwable t) {
        try {
            String key = t.getClass().getName() + ":" + t.getMessage() + ":"
                    + (t.getStackTrace().length > 0 ? t.getStackTrace()[0].toString() : "");
            if (TRANSFORM_FX_WARNED.add(key)) {
                LOGGER.error("Donusum efekti cizilemedi \u2014 animasyon atlanip yeni form duz ciziliyor:", t);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Picks the old form: the cached previous mob, otherwise the previous player morph. A previous
     * player morph of this same player is drawn as the real player. Any other one becomes a fake
     * player through ensureFakePlayer, which caches it in this player's previous-form slot.
     */
    private static void renderStyleTransition(Player player, LivingEntity morphEntity,
            EntityRenderDispatcher dispatcher, PoseStack poseStack,
            MultiBufferSource buffer, int light, float partialTick, float modelOffsetX, float modelOffsetY,
            float modelOffsetZ, float variantRenderScale) {
        UUID pid = player.m_20148_();
        EntityType<?> prevType = MorphTransition.getPrevMorph(pid);
        LivingEntity prev = (prevType != null) ? getTransitionPrevEntity(pid) : null;
        // A cached entity whose type no longer matches the previous type is not used, and the
        // player-form path below can then apply.
        if (prev != null && prevFakeTypeCache.get(pid) != prevType) prev = null;

        // The old mob form is moved to the player's position and state each frame, like the new
        // one.
        if (prev != null) syncLivingData(player, prev, partialTick);

        boolean prevIsSelf = false;
        if (prev == null) {

            PlayerMorphData prevPlayer = MorphTransition.getPrevPlayer(pid);
            if (prevPlayer != null) {
                // prevIsSelf makes renderOldForm draw the real player with the
                // RENDERING_TRANSITION_PREV guard set.
                if (prevPlayer.getPlayerUUID().equals(pid)) {
                    prevIsSelf = true;
                } else {
                    // Another player's appearance as the old form gets its own fake in
                    // prevFakePlayerCache, synced like a mob form.
                    FakePlayerMorph fm = ensureFakePlayer(player, prevPlayer, prevFakePlayerCache);
                    if (fm != null) {
                        prev = fm.fakePlayer;
                        syncLivingData(player, prev, partialTick);
                    }
                }
            }
        }

        // The style comes per player from MorphTransformStyle.getEffective, and progress from
        // MorphTransition.
        renderTransformPhase(
                MorphTransformStyle.getEffective(pid), player, prev, prevIsSelf, morphEntity,
                MorphTransition.getProgress(pid), dispatcher, poseStack, buffer, light, partialTick,
                modelOffsetX, modelOffsetY, modelOffsetZ, variantRenderScale);
    }

    /**
     * Public entry drawing one frame of a transition for a given style and progress. realPlayer
     * may be null; the random source then comes from oldForm, or from RandomSource.m_216327_()
     * when that is null too. Styles 1 to 4 select the mutation, shadow, aura and overcharge
     * phases, and any other value, 0 included, selects the glitch phase.
     */
    public static void renderTransformPhase(int style, Player realPlayer, LivingEntity oldForm, boolean oldIsSelf,
            LivingEntity newForm, float progress,
            EntityRenderDispatcher dispatcher, PoseStack poseStack,
            MultiBufferSource buffer, int light, float partialTick, float modelOffsetX, float modelOffsetY,
            float modelOffsetZ, float variantRenderScale) {
        RandomSource rand = realPlayer != null ? realPlayer.m_217043_()
                : (oldForm != null ? oldForm.m_217043_() : RandomSource.m_216327_());
        switch (style) {
            case 1 -> renderMutationPhase(realPlayer, oldForm, oldIsSelf, newForm, progress, dispatcher,
                    poseStack, buffer, light, partialTick, modelOffsetX, modelOffsetY, modelOffsetZ,
                    variantRenderScale, rand);
            case 2 -> renderShadowPhase(realPlayer, oldForm, oldIsSelf, newForm, progress, dispatcher,
                    poseStack, buffer, light, partialTick, modelOffsetX, modelOffsetY, modelOffsetZ,
                    variantRenderScale, rand);
            case 3 -> renderAuraPhase(realPlayer, oldForm, oldIsSelf, newForm, progress, dispatcher,
                    poseStack, buffer, light, partialTick, modelOffsetX, modelOffsetY, modelOffsetZ,
                    variantRenderScale, rand);
            case 4 -> renderOverchargePhase(realPlayer, oldForm, oldIsSelf, newForm, progress, dispatcher,
                    poseStack, buffer, light, partialTick, modelOffsetX, modelOffsetY, modelOffsetZ,
                    variantRenderScale, rand);
            default -> renderGlitchPhase(realPlayer, oldForm, oldIsSelf, newForm, progress, dispatcher,
                    poseStack, buffer, light, partialTick, modelOffsetX, modelOffsetY, modelOffsetZ,
                    variantRenderScale, rand);
        }

        // Particles are added only when no real player is given; renderPreviewParticles draws for
        // styles 0 and 2 only.
        if (realPlayer == null) {
            renderPreviewParticles(style, newForm, progress, poseStack, buffer, rand,
                    modelOffsetX, modelOffsetY, modelOffsetZ);
        }
    }

    /**
     * Scatters small textured cubes around a form, with counts scaled by MorphTransformFx.density
     * and nothing drawn at density zero or below. Height and width are floored at 0.4 and 0.12
     * before spreading the cubes. Style 0 draws max(4, 8·density) energy cubes, about 35% of them
     * as pale sparks. Style 2 draws max(4, 7·density) void cubes plus max(3, 5·density) energy
     * ones, and other styles draw nothing. Example: density 0.25 gives (int) 2 for style 0, raised
     * to the minimum of 4.
     */
    private static void renderPreviewParticles(int style, LivingEntity form, float progress,
            PoseStack ps, MultiBufferSource buffer, RandomSource rand,
            float ox, float oy, float oz) {
        if (form == null) return;
        float density = MorphTransformFx.density();
        if (density <= 0f) return;
        float h = Math.max(0.4f, form.m_20206_());
        float w = Math.max(0.12f, form.m_20205_());
        float phase = progress * 9f;

        if (style == 0) {
            int cubes = Math.max(4, (int) (8f * density));
            for (int i = 0; i < cubes; i++) {
                boolean spark = rand.m_188501_() < 0.35f;
                float size = 0.02F + rand.m_188501_() * 0.055F;
                MorphTransformFx.cube(ps, buffer,
                        ox + (rand.m_188501_() - 0.5f) * w * 2.4f,
                        oy + rand.m_188501_() * h * 1.3f,
                        oz + (rand.m_188501_() - 0.5f) * w * 2.4f,
                        size, spark ? 0.95f : 0.78f, spark ? 0.88f : 0.12f, spark ? 1.0f : 0.98f,
                        spark ? 0.95f : 0.8f, phase + i, MorphTransformFx.TEX_ENERGY);
            }
        } else if (style == 2) {
            int smoke = Math.max(4, (int) (7f * density));
            for (int i = 0; i < smoke; i++) {
                MorphTransformFx.cube(ps, buffer,
                        ox + (rand.m_188501_() - 0.5f) * w * 2.6f,
                        oy + rand.m_188501_() * h * 1.25f,
                        oz + (rand.m_188501_() - 0.5f) * w * 2.6f,
                        0.05F + rand.m_188501_() * 0.09F, 0.62f, 0.26f, 0.98f, 0.7f,
                        phase + i, MorphTransformFx.TEX_VOID);
            }
            int souls = Math.max(3, (int) (5f * density));
            for (int i = 0; i < souls; i++) {
                MorphTransformFx.cube(ps, buffer,
                        ox + (rand.m_188501_() - 0.5f) * w * 1.9f,
                        oy + rand.m_188501_() * h * 1.6f,
                        oz + (rand.m_188501_() - 0.5f) * w * 1.9f,
                        0.03F + rand.m_188501_() * 0.035F, 0.88f, 0.7f, 1.0f, 0.8f,
                        phase + i, MorphTransformFx.TEX_ENERGY);
            }
        }
    }

    /**
     * Final settle of the new form over t from 0 to 1. Scale: below 0.15, a random ±0.1 around 1;
     * from 0.15 to 0.5, a sine wobble of amplitude 0.06, so t 0.25 gives sin(π/2) and 1.06; from
     * 0.5, exactly 1. A sideways jitter of at most ±0.05 fades to zero by t 0.3. The giant factor
     * multiplies the scale, and the player argument is not read.
     */
    private static void renderSpawnOvershoot(Player player, LivingEntity morphEntity,
            EntityRenderDispatcher dispatcher, PoseStack poseStack,
            MultiBufferSource buffer, int light, float partialTick, float modelOffsetX, float modelOffsetY,
            float modelOffsetZ, float variantRenderScale, float t, RandomSource rand) {
        float scale;
        if (t < 0.15F) {
            scale = 1.0F + (rand.m_188501_() - 0.5F) * 0.2F;
        } else if (t < 0.5F) {
            scale = 1.0F + 0.06F * (float) Math.sin(t * Math.PI * 2.0D);
        } else {
            scale = 1.0F;
        }
        poseStack.m_85836_();
        float jitter = t < 0.3F ? (rand.m_188501_() - 0.5F) * 0.1F * (1F - t / 0.3F) : 0F;
        poseStack.m_85837_(jitter, 0.0D, 0.0D);
        poseStack.m_85841_(scale * variantRenderScale, scale * variantRenderScale, scale * variantRenderScale);
        dispatcher.m_114384_(morphEntity, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                poseStack, buffer, light);
        poseStack.m_85849_();
    }

    /**
     * Mutation style in six bands. To 0.10: old form with a widening ring, rising slices and
     * cubes. To 0.35: old form shrinking to 0.78 inside climbing slices and a wobbling ring. To
     * 0.60: the old form at 0.55 to 0.40 inside a pulsing cocoon shell and column. To 0.75: the
     * new form at 0.25 to 0.5 inside a swelling shell with a burst. To 0.95: the new form growing
     * to full giant-scaled size as shell, slices and ring fade. Then renderSpawnOvershoot with a
     * last ring.
     */
    private static void renderMutationPhase(Player realPlayer, LivingEntity oldForm, boolean oldIsSelf,
            LivingEntity newForm, float progress,
            EntityRenderDispatcher dispatcher, PoseStack poseStack,
            MultiBufferSource buffer, int light, float partialTick, float modelOffsetX, float modelOffsetY,
            float modelOffsetZ, float variantRenderScale, RandomSource rand) {
        float[] col = mutationColors(newForm);
        float boost = mutationScaleBoost(newForm);
        float h = Math.max(0.4f, newForm.m_20206_());
        float w = Math.max(0.1f, newForm.m_20205_());
        float d = MorphTransformFx.density();
        float spin = progress * 300f;
        float groundY = modelOffsetY + 0.02F;
        ResourceLocation tex = MorphTransformFx.TEX_ORGANIC;

        if (progress < 0.10F) {
            float t = progress / 0.10F;
            renderOldForm(realPlayer, oldForm, oldIsSelf, dispatcher, poseStack, buffer, light,
                    modelOffsetX, modelOffsetY, modelOffsetZ, partialTick);
            MorphTransformFx.ring(poseStack, buffer, groundY, 0.25F + 0.65F * t, 0.11F, spin,
                    col[0], col[1], col[2], 0.3F + 0.35F * t, progress * 5f, tex);
            MorphTransformFx.slices(poseStack, buffer, newForm, modelOffsetY, -0.02F,
                    0.04F + 0.08F * t, Math.max(3, (int) (6f * d)), col[0], col[1], col[2],
                    0.35F + 0.25F * t, rand, progress * 6f, tex);
            // The loop bound is evaluated on each pass but does not change: at least 2 cubes, 3 at
            // density 1.
            for (int i = 0; i < Math.max(2, (int) (3f * d)); i++) {
                MorphTransformFx.cube(poseStack, buffer,
                        (rand.m_188501_() - 0.5f) * w * 1.8f,
                        modelOffsetY - 0.08F + rand.m_188501_() * 0.3f,
                        (rand.m_188501_() - 0.5f) * w * 1.8f,
                        0.03F + rand.m_188501_() * 0.04F, col[0], col[1], col[2], 0.55F,
                        progress * 9f + i, tex);
            }
            return;
        }

        if (progress < 0.35F) {
            float t = (progress - 0.10F) / 0.25F;

            poseStack.m_85836_();
            // Example: t 0.5 gives a shrink of 0.89; the push and pop keep the scale on the old
            // form only.
            float shrink = 1.0F - 0.22F * t;
            poseStack.m_85841_(shrink, shrink, shrink);
            renderOldForm(realPlayer, oldForm, oldIsSelf, dispatcher, poseStack, buffer, light,
                    modelOffsetX, modelOffsetY, modelOffsetZ, partialTick);
            poseStack.m_85849_();
            MorphTransformFx.slices(poseStack, buffer, newForm, modelOffsetY, -0.02F,
                    0.06F + 0.88F * t, Math.max(4, (int) (10f * d)), col[0], col[1], col[2],
                    0.55F, rand, progress * 8f, tex);
            MorphTransformFx.ring(poseStack, buffer, groundY,
                    0.55F + 0.18F * (float) Math.sin(progress * 46f), 0.1F, spin * 1.5F,
                    col[0], col[1], col[2], 0.42F, progress * 7f, tex);
            // The shell layer is drawn on about 55% of frames.
            if (rand.m_188501_() < 0.55F) {
                MorphTransformFx.shellLayer(poseStack, buffer, newForm, modelOffsetY,
                        0.85F + 0.15F * rand.m_188501_(), spin + rand.m_188501_() * 90f,
                        col[0], col[1], col[2], 0.18F, progress * 5f, tex);
            }
            return;
        }

        if (progress < 0.60F) {
            float t = (progress - 0.35F) / 0.25F;
            float pulse = 0.5F + 0.5F * (float) Math.sin(progress * Math.PI * 46f);
            poseStack.m_85836_();
            float sil = 0.55F - 0.15F * t;
            poseStack.m_85841_(sil, sil, sil);
            renderOldForm(realPlayer, oldForm, oldIsSelf, dispatcher, poseStack, buffer, light,
                    modelOffsetX, modelOffsetY, modelOffsetZ, partialTick);
            poseStack.m_85849_();
            // The cocoon scale adds mutationScaleBoost, so the three boosted types get a shell
            // 0.35 larger.
            float cocoon = 0.98F + boost + 0.06F * t + 0.03F * pulse;
            MorphTransformFx.shell(poseStack, buffer, newForm, modelOffsetY, cocoon, spin,
                    col[0], col[1], col[2], 0.34F + 0.12F * pulse, progress * 6f, tex);
            MorphTransformFx.column(poseStack, buffer, modelOffsetY,
                    modelOffsetY + h * (1.15F + boost), Math.max(0.16F, w * 0.42F),
                    col[0], col[1], col[2], 0.2F + 0.1F * pulse, progress * 3f);
            MorphTransformFx.ring(poseStack, buffer, groundY, 0.75F + 0.1F * pulse, 0.12F,
                    spin * 2f, col[0], col[1], col[2], 0.38F, progress * 9f, tex);
            return;
        }

        if (progress < 0.75F) {
            float t = (progress - 0.60F) / 0.15F;
            // The new form appears here at 0.25 to 0.5 scale without the giant factor, which is
            // applied from the next band on.
            float swell = 1.1F + boost + 0.3F * t;
            poseStack.m_85836_();
            float sil = 0.25F + 0.25F * t;
            poseStack.m_85841_(sil, sil, sil);
            dispatcher.m_114384_(newForm, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                    poseStack, buffer, light);
            poseStack.m_85849_();
            MorphTransformFx.shell(poseStack, buffer, newForm, modelOffsetY, swell, spin * 1.4F,
                    Math.min(1f, col[0] + 0.15F), col[1], col[2], 0.45F + 0.25F * t, progress * 10f, tex);
            MorphTransformFx.column(poseStack, buffer, modelOffsetY,
                    modelOffsetY + h * (1.6F + boost), Math.max(0.2F, w * 0.5F),
                    col[0], col[1], col[2], 0.32F, progress * 5f);
            MorphTransformFx.burst(poseStack, buffer, modelOffsetY + h * 0.5f, 0.18F, 0.55F,
                    Math.max(4, (int) (6f * d)), 0.05F, Math.min(1f, col[0] + 0.2F), col[1], col[2],
                    0.55F * t, spin * 3f, rand, tex);
            return;
        }

        if (progress < 0.95F) {
            float t = (progress - 0.75F) / 0.2F;
            // Example: progress 0.85 gives t 0.5 and s 0.64 times the giant factor; the shell and
            // slices fade while the ring widens as t rises.
            float s = 0.28F + 0.72F * t;
            poseStack.m_85836_();
            poseStack.m_85841_(s * variantRenderScale, s * variantRenderScale, s * variantRenderScale);
            dispatcher.m_114384_(newForm, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                    poseStack, buffer, light);
            poseStack.m_85849_();
            MorphTransformFx.shellLayer(poseStack, buffer, newForm, modelOffsetY,
                    (1.45F + boost) * (1F - t * 0.55F), spin * 1.8F, col[0], col[1], col[2],
                    0.42F * (1F - t), progress * 12f, tex);
            MorphTransformFx.slices(poseStack, buffer, newForm, modelOffsetY, 0.95F, 0.02F,
                    Math.max(2, (int) (5f * d)), col[0], col[1], col[2], 0.4F * (1F - t),
                    rand, progress * 11f, tex);
            MorphTransformFx.ring(poseStack, buffer, groundY, 0.8F + 1.6F * t,
                    0.16F * (1F - t) + 0.03F, spin * 2.5F, Math.min(1f, col[0] + 0.25F),
                    col[1], col[2], 0.55F * (1F - t), progress * 14f, tex);
            return;
        }

        // The last 0.05 of progress maps to overshoot t 0..1; progress 0.975 gives 0.5.
        renderSpawnOvershoot(realPlayer, newForm, dispatcher, poseStack, buffer, light, partialTick,
                modelOffsetX, modelOffsetY, modelOffsetZ, variantRenderScale, (progress - 0.95F) / 0.05F, rand);
        MorphTransformFx.ring(poseStack, buffer, groundY, 0.95F, 0.05F, spin * 3f,
                Math.min(1f, col[0] + 0.3F), col[1], col[2], 0.3F, 0F, tex);
    }

    /**
     * Shadow style in five bands. To 0.17: old form with two counter-spinning rings, slices and a
     * shell layer. To 0.44: old form squashed vertically with dark cubes. To 0.61: no full form,
     * only a column, ring, helix and tiny orbiting copies of the new form. To 0.89: the new form
     * rising and growing from 0.2 to 1 times its giant scale while the helix and shell fade. Then
     * the overshoot with a final ring and shell. Colors come from shadowColors, brightened per
     * effect.
     */
    private static void renderShadowPhase(Player realPlayer, LivingEntity oldForm, boolean oldIsSelf,
            LivingEntity newForm, float progress,
            EntityRenderDispatcher dispatcher, PoseStack poseStack,
            MultiBufferSource buffer, int light, float partialTick, float modelOffsetX, float modelOffsetY,
            float modelOffsetZ, float variantRenderScale, RandomSource rand) {
        float[] col = shadowColors(newForm);
        float h = Math.max(0.4f, newForm.m_20206_());
        float w = Math.max(0.1f, newForm.m_20205_());
        float d = MorphTransformFx.density();
        float spin = progress * 220f;
        float groundY = modelOffsetY + 0.02F;
        ResourceLocation tex = MorphTransformFx.TEX_VOID;

        if (progress < 0.17F) {
            float t = progress / 0.17F;
            renderOldForm(realPlayer, oldForm, oldIsSelf, dispatcher, poseStack, buffer, light,
                    modelOffsetX, modelOffsetY, modelOffsetZ, partialTick);
            MorphTransformFx.ring(poseStack, buffer, groundY, 0.3F + 0.75F * t, 0.16F + 0.08F * t,
                    spin, col[0], col[1], col[2], 0.28F + 0.3F * t, progress * 3f, tex);
            MorphTransformFx.ring(poseStack, buffer, groundY + 0.02F, 0.55F + 0.25F * t, 0.05F,
                    -spin * 1.6F, col[0] * 1.4f + 0.1f, col[1], col[2] * 1.5f + 0.15f,
                    0.22F, progress * 5f, tex);
            MorphTransformFx.slices(poseStack, buffer, newForm, modelOffsetY, -0.02F,
                    0.05F + 0.2F * t, Math.max(3, (int) (7f * d)), col[0], col[1], col[2],
                    0.3F + 0.25F * t, rand, progress * 4f, tex);

            MorphTransformFx.shellLayer(poseStack, buffer, newForm, modelOffsetY, 1.02F, spin * 0.5F,
                    col[0] * 1.3f + 0.08f, col[1] * 0.8f, col[2] * 1.4f + 0.12f,
                    0.16F + 0.1F * t, progress * 2f, tex);
            return;
        }

        if (progress < 0.44F) {
            float t = (progress - 0.17F) / 0.27F;
            poseStack.m_85836_();
            // Vertical squash from 1 to 0.4 over the band. The translate comes before the scale
            // and lifts the pose by (1 − sy)·h·0.5, which is 0.3·h at the band's end.
            float sy = 1F - 0.6F * t;
            poseStack.m_85837_(0.0D, (1F - sy) * h * 0.5F, 0.0D);
            poseStack.m_85841_(1F, sy, 1F);
            renderOldForm(realPlayer, oldForm, oldIsSelf, dispatcher, poseStack, buffer, light,
                    modelOffsetX, modelOffsetY, modelOffsetZ, partialTick);
            poseStack.m_85849_();

            MorphTransformFx.slices(poseStack, buffer, newForm, modelOffsetY, -0.02F,
                    0.12F + 0.8F * t, Math.max(4, (int) (11f * d)), col[0], col[1], col[2],
                    0.42F + 0.2F * t, rand, progress * 5f, tex);
            MorphTransformFx.ring(poseStack, buffer, groundY, 0.85F - 0.35F * t, 0.14F,
                    spin * 1.4F, col[0] * 1.3f + 0.06f, col[1] * 0.8f, col[2] * 1.4f + 0.1f,
                    0.34F, progress * 6f, tex);
            for (int i = 0; i < Math.max(2, (int) (4f * d)); i++) {
                MorphTransformFx.cube(poseStack, buffer,
                        (rand.m_188501_() - 0.5f) * w * 1.3f,
                        modelOffsetY + rand.m_188501_() * h * 0.8f,
                        (rand.m_188501_() - 0.5f) * w * 1.3f,
                        0.025F + rand.m_188501_() * 0.03F, col[0] * 1.5f + 0.1f, col[1] * 0.9f,
                        col[2] * 1.6f + 0.15f, 0.55F, progress * 7f + i, tex);
            }
            return;
        }

        if (progress < 0.61F) {
            float t = (progress - 0.44F) / 0.17F;
            float fade = 1F - t * 0.35F;

            MorphTransformFx.column(poseStack, buffer, modelOffsetY, modelOffsetY + h * (1.25F + 0.5F * t),
                    Math.max(0.14F, w * 0.36F), col[0] * 1.4f + 0.06f, col[1] * 0.8f, col[2] * 1.5f + 0.1f,
                    0.3F * fade, progress * 3f);
            MorphTransformFx.ring(poseStack, buffer, groundY, 0.45F - 0.1F * t, 0.12F,
                    spin * 2.2F, col[0] * 1.3f + 0.05f, col[1] * 0.8f, col[2] * 1.4f + 0.08f,
                    0.3F * fade, progress * 8f, tex);
            MorphTransformFx.helix(poseStack, buffer, modelOffsetY + h * 0.05F, h * 1.05F,
                    Math.max(0.3F, w * 0.75F), 1.4F, Math.max(8, (int) (14f * d)), 0.045F,
                    col[0] * 1.6f + 0.12f, col[1] * 0.9f, col[2] * 1.7f + 0.18f, 0.5F * fade,
                    spin * 2f, tex);
            // n small copies of the new form, at scale 0.18 falling to 0.12, spaced 2π/n apart
            // around the axis and rising with t; at density 1, n is 3.
            int n = Math.max(2, (int) (3f * d));
            for (int i = 0; i < n; i++) {
                float ang = progress * 90f + i * (float) (Math.PI * 2 / n);
                float rad = 0.25F + 0.1F * (float) Math.sin(progress * 24f + i);
                poseStack.m_85836_();
                poseStack.m_85837_(Math.cos(ang) * rad, h * (0.30F + 0.45F * t), Math.sin(ang) * rad);
                float cs = 0.18F - 0.06F * t;
                poseStack.m_85841_(cs, cs, cs);
                dispatcher.m_114384_(newForm, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                        poseStack, buffer, light);
                poseStack.m_85849_();
            }

            MorphTransformFx.shellLayer(poseStack, buffer, newForm, modelOffsetY, 0.6F - 0.05F * t,
                    spin * 1.2F, col[0] * 1.2f + 0.05f, col[1] * 0.7f, col[2] * 1.4f + 0.1f,
                    0.2F * fade, progress * 6f, tex);
            return;
        }

        if (progress < 0.89F) {
            float t = (progress - 0.61F) / 0.28F;
            float s = 0.20F + 0.80F * t;
            poseStack.m_85836_();

            // The new form starts below its spot and rises: the offset is (1 − s)·h·(−0.35), so at
            // t 0 (s 0.2) it sits 0.28·h lower and at t 1 it is level.
            poseStack.m_85837_(0.0D, (1F - s) * h * -0.35F, 0.0D);
            poseStack.m_85841_(s * variantRenderScale, s * variantRenderScale, s * variantRenderScale);
            dispatcher.m_114384_(newForm, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                    poseStack, buffer, light);
            poseStack.m_85849_();

            MorphTransformFx.helix(poseStack, buffer, modelOffsetY + h * 0.05F, h * (1.05F * (1F - t)),
                    Math.max(0.25F, w * 0.6F) * (1F - 0.3F * t), 1.2F, Math.max(6, (int) (10f * d)),
                    0.035F, col[0] * 1.5f + 0.1f, col[1] * 0.9f, col[2] * 1.6f + 0.15f,
                    0.45F * (1F - t), spin * 2.6F, tex);
            MorphTransformFx.ring(poseStack, buffer, groundY, 0.55F + 1.5F * t, 0.14F * (1F - t) + 0.03F,
                    spin * 2F, col[0] * 1.4f + 0.08f, col[1] * 0.85f, col[2] * 1.5f + 0.12f,
                    0.4F * (1F - t * 0.7F), progress * 9f, tex);
            MorphTransformFx.shellLayer(poseStack, buffer, newForm, modelOffsetY, 0.85F + 0.2F * (1F - t),
                    spin * 1.5F, col[0] * 1.3f + 0.06f, col[1] * 0.8f, col[2] * 1.5f + 0.1f,
                    0.22F * (1F - t), progress * 7f, tex);
            return;
        }

        // The last 0.11 of progress feeds the overshoot.
        renderSpawnOvershoot(realPlayer, newForm, dispatcher, poseStack, buffer, light, partialTick,
                modelOffsetX, modelOffsetY, modelOffsetZ, variantRenderScale, (progress - 0.89F) / 0.11F, rand);
        MorphTransformFx.ring(poseStack, buffer, groundY, 1.15F, 0.05F, spin * 2.4F,
                col[0] * 1.4f + 0.1f, col[1] * 0.9f, col[2] * 1.5f + 0.15f, 0.28F, 0F, tex);
        MorphTransformFx.shellLayer(poseStack, buffer, newForm, modelOffsetY, 1.10F, spin * 3F,
                col[0] * 1.3f + 0.08f, col[1] * 0.8f, col[2] * 1.4f + 0.12f, 0.18F, 0F, tex);
    }

    /**
     * Aura style in fixed pale colors ar, ag, ab, five bands. To 0.14: old form swelling to 1.07
     * inside a shell and ring with sparks. To 0.43: old form squashed to a quarter height as
     * slices and cubes cover it. To 0.64: no form, only a narrowing helix, ring and inner shell.
     * To 0.93: the new form rising and growing from 0.15 to 1 times its giant scale, ringed by
     * thinning cubes. Then the overshoot with a ring and scattered cubes.
     */
    private static void renderAuraPhase(Player realPlayer, LivingEntity oldForm, boolean oldIsSelf,
            LivingEntity newForm, float progress,
            EntityRenderDispatcher dispatcher, PoseStack poseStack,
            MultiBufferSource buffer, int light, float partialTick, float modelOffsetX, float modelOffsetY,
            float modelOffsetZ, float variantRenderScale, RandomSource rand) {
        float h = Math.max(0.4f, newForm.m_20206_());
        float w = Math.max(0.1f, newForm.m_20205_());
        float d = MorphTransformFx.density();
        float spin = progress * 420f;
        float groundY = modelOffsetY + 0.02F;
        ResourceLocation tex = MorphTransformFx.TEX_ENERGY;

        final float ar = 0.88F, ag = 0.80F, ab = 1.0F;

        if (progress < 0.14F) {
            float t = progress / 0.14F;
            float aura = 1.0F + 0.07F * t;
            poseStack.m_85836_();
            poseStack.m_85841_(aura, aura, aura);
            renderOldForm(realPlayer, oldForm, oldIsSelf, dispatcher, poseStack, buffer, light,
                    modelOffsetX, modelOffsetY, modelOffsetZ, partialTick);
            poseStack.m_85849_();

            MorphTransformFx.shell(poseStack, buffer, newForm, modelOffsetY, 0.92F + 0.1F * t,
                    spin, ar, ag, ab, 0.16F + 0.12F * t, progress * 8f, tex);

            MorphTransformFx.ring(poseStack, buffer, groundY, 0.45F + 0.55F * t, 0.08F,
                    -spin * 1.8F, ar, ag, ab, 0.22F + 0.18F * t, progress * 10f, tex);
            for (int i = 0; i < Math.max(3, (int) (5f * d)); i++) {
                MorphTransformFx.cube(poseStack, buffer,
                        (rand.m_188501_() - 0.5f) * w * 1.7f,
                        modelOffsetY + rand.m_188501_() * h,
                        (rand.m_188501_() - 0.5f) * w * 1.7f,
                        0.03F + rand.m_188501_() * 0.035F, ar, ag, ab, 0.6F, progress * 12f + i, tex);
            }
            return;
        }

        if (progress < 0.43F) {
            float t = (progress - 0.14F) / 0.29F;
            poseStack.m_85836_();
            float sy = 1F - 0.75F * t;
            poseStack.m_85837_(0.0D, (1F - sy) * h * 0.5F, 0.0D);
            poseStack.m_85841_(1F, sy, 1F);
            renderOldForm(realPlayer, oldForm, oldIsSelf, dispatcher, poseStack, buffer, light,
                    modelOffsetX, modelOffsetY, modelOffsetZ, partialTick);
            poseStack.m_85849_();
            MorphTransformFx.slices(poseStack, buffer, newForm, modelOffsetY,
                    Math.max(0F, sy - 0.18F), 1.1F, Math.max(4, (int) (12f * d)), ar, ag, ab, 0.32F,
                    rand, progress * 9f, tex);
            // The cube count grows with t: at density 1, max(4, 3) = 4 at t 0 and 12 at t 1.
            int cubes = Math.max(4, (int) ((3f + t * 9f) * d));
            for (int i = 0; i < cubes; i++) {
                float fy = 1F - rand.m_188501_() * (0.25F + 0.75F * t);
                float dy = (rand.m_188501_() - 0.35F) * 0.35F;
                MorphTransformFx.cube(poseStack, buffer,
                        (rand.m_188501_() - 0.5f) * w * 1.9f,
                        modelOffsetY + h * fy + dy * t,
                        (rand.m_188501_() - 0.5f) * w * 1.9f,
                        0.035F + rand.m_188501_() * 0.055F, ar, ag, ab, 0.65F, progress * 14f + i, tex);
            }
            return;
        }

        if (progress < 0.64F) {
            float t = (progress - 0.43F) / 0.21F;
            MorphTransformFx.helix(poseStack, buffer, modelOffsetY + h * 0.10F, h * 0.90F,
                    Math.max(0.35F, w * 0.95F) * (1F - 0.55F * t), 1.8F, Math.max(10, (int) (16f * d)),
                    0.050F, ar, ag, ab, 0.60F, spin * 2.2F, tex);
            MorphTransformFx.ring(poseStack, buffer, groundY, 1.0F - 0.45F * t, 0.1F,
                    spin * 2.6F, ar, ag, ab, 0.30F * (1F - t * 0.4F), progress * 12f, tex);

            MorphTransformFx.shellLayer(poseStack, buffer, newForm, modelOffsetY, 0.35F + 0.35F * t,
                    spin * 2F, ar, ag, ab, 0.28F, progress * 11f, tex);
            return;
        }

        if (progress < 0.93F) {
            float t = (progress - 0.64F) / 0.29F;
            float s = 0.15F + 0.85F * t;
            poseStack.m_85836_();
            poseStack.m_85837_(0.0D, (1F - t) * -0.4F, 0.0D);
            poseStack.m_85841_(s * variantRenderScale, s * variantRenderScale, s * variantRenderScale);
            dispatcher.m_114384_(newForm, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                    poseStack, buffer, light);
            poseStack.m_85849_();

            // The cube count falls with t: at density 1, 13 at t 0 and 3 at t 1. Cubes are evenly
            // spaced in angle around the form, with random radius and height.
            int cubes = Math.max(3, (int) ((10f * (1F - t) + 3f) * d));
            for (int i = 0; i < cubes; i++) {
                float ang = spin * 1.5F + i * (float) (Math.PI * 2 / Math.max(1, cubes));
                float rad = Math.max(0.15F, w * (0.9F - 0.6F * t)) * (rand.m_188501_() * 0.6F + 0.6F);
                MorphTransformFx.cube(poseStack, buffer,
                        (float) Math.cos(ang) * rad, modelOffsetY + h * (rand.m_188501_() * 0.9F),
                        (float) Math.sin(ang) * rad, 0.03F + rand.m_188501_() * 0.04F,
                        ar, ag, ab, 0.55F * (1F - t * 0.5F), progress * 16f + i, tex);
            }
            MorphTransformFx.shellLayer(poseStack, buffer, newForm, modelOffsetY,
                    0.95F + 0.25F * (1F - t), spin * 1.8F, ar, ag, ab, 0.24F * (1F - t),
                    progress * 13f, tex);
            return;
        }

        renderSpawnOvershoot(realPlayer, newForm, dispatcher, poseStack, buffer, light, partialTick,
                modelOffsetX, modelOffsetY, modelOffsetZ, variantRenderScale, (progress - 0.93F) / 0.07F, rand);
        MorphTransformFx.ring(poseStack, buffer, groundY, 1.05F, 0.04F, spin * 3F, ar, ag, ab, 0.30F, 0F, tex);
        for (int i = 0; i < Math.max(2, (int) (4f * d)); i++) {
            MorphTransformFx.cube(poseStack, buffer,
                    (rand.m_188501_() - 0.5f) * w * 2f,
                    modelOffsetY + rand.m_188501_() * h,
                    (rand.m_188501_() - 0.5f) * w * 2f,
                    0.025F + rand.m_188501_() * 0.03F, ar, ag, ab, 0.4F, progress * 18f + i, tex);
        }
    }

    /**
     * Overcharge style in blue-white, six bands. To 0.125: two jittering old forms under shrinking
     * rings and a growing shell with a burst. To 0.25: one flickering old form in a brighter shell
     * with slices and a burst. To 0.33 and to 0.50: no form at all, first a tall column and an
     * expanding ring, then expanding rings and a large burst. To 0.79: the new form growing from
     * 0.4 to 1 times its giant scale with a ±3% flicker. Then the overshoot with a ring and shell
     * layer.
     */
    private static void renderOverchargePhase(Player realPlayer, LivingEntity oldForm, boolean oldIsSelf,
            LivingEntity newForm, float progress,
            EntityRenderDispatcher dispatcher, PoseStack poseStack,
            MultiBufferSource buffer, int light, float partialTick, float modelOffsetX, float modelOffsetY,
            float modelOffsetZ, float variantRenderScale, RandomSource rand) {
        float h = Math.max(0.4f, newForm.m_20206_());
        float w = Math.max(0.1f, newForm.m_20205_());
        float d = MorphTransformFx.density();
        float spin = progress * 540f;
        float groundY = modelOffsetY + 0.02F;
        ResourceLocation tex = MorphTransformFx.TEX_ENERGY;

        final float er = 0.45F, eg = 0.72F, eb = 1.0F;

        if (progress < 0.125F) {
            float t = progress / 0.125F;
            for (int i = 0; i < 2; i++) {
                poseStack.m_85836_();
                poseStack.m_85837_((rand.m_188501_() - 0.5F) * 0.09F * t,
                        (rand.m_188501_() - 0.5F) * 0.07F * t, 0.0D);
                renderOldForm(realPlayer, oldForm, oldIsSelf, dispatcher, poseStack, buffer, light,
                        modelOffsetX, modelOffsetY, modelOffsetZ, partialTick);
                poseStack.m_85849_();
            }
            // pulse swings between 0 and 1 as progress moves and adds up to 0.06 to the shell's
            // alpha.
            float pulse = 0.5F + 0.5F * (float) Math.sin(progress * Math.PI * 34f);
            MorphTransformFx.ring(poseStack, buffer, groundY, 1.45F - 0.85F * t, 0.06F,
                    spin, er, eg, eb, 0.20F + 0.30F * t, progress * 16f, tex);
            MorphTransformFx.ring(poseStack, buffer, groundY + h * 0.55F, 1.05F - 0.65F * t, 0.05F,
                    -spin * 1.3F, er, eg, eb, 0.16F + 0.24F * t, progress * 14f, tex);
            MorphTransformFx.shell(poseStack, buffer, newForm, modelOffsetY, 0.78F + 0.18F * t,
                    spin, er, eg, eb, 0.12F + 0.16F * t + 0.06F * pulse, progress * 10f, tex);
            MorphTransformFx.burst(poseStack, buffer, modelOffsetY + h * 0.5f, 0.2F, 0.45F + 0.2F * t,
                    Math.max(4, (int) (6f * d)), 0.035F, er, eg, eb, 0.3F * t, spin * 2.4F, rand, tex);
            return;
        }

        if (progress < 0.25F) {
            float t = (progress - 0.125F) / 0.125F;

            // A random scale change of up to ±5% times t, so the flicker grows through the band.
            float flicker = 1.0F + (rand.m_188501_() - 0.5F) * 0.10F * t;
            poseStack.m_85836_();
            poseStack.m_85841_(flicker, flicker, flicker);
            renderOldForm(realPlayer, oldForm, oldIsSelf, dispatcher, poseStack, buffer, light,
                    modelOffsetX, modelOffsetY, modelOffsetZ, partialTick);
            poseStack.m_85849_();
            float pulse = 0.5F + 0.5F * (float) Math.sin(progress * Math.PI * 60f);

            MorphTransformFx.shell(poseStack, buffer, newForm, modelOffsetY, 0.9F + 0.2F * t,
                    spin * 1.4F, er, eg, eb, 0.22F + 0.24F * t + 0.1F * pulse, progress * 14f, tex);
            MorphTransformFx.ring(poseStack, buffer, groundY, 0.55F, 0.07F + 0.05F * pulse,
                    spin * 2F, 0.85F, 0.94F, 1.0F, 0.35F, progress * 18f, tex);

            MorphTransformFx.slices(poseStack, buffer, newForm, modelOffsetY, 0.02F, 0.98F,
                    Math.max(3, (int) (8f * d)), 0.7F, 0.88F, 1.0F, 0.28F * t, rand, progress * 15f, tex);
            MorphTransformFx.burst(poseStack, buffer, modelOffsetY + h * 0.5f, 0.22F, 0.60F + 0.35F * t,
                    Math.max(6, (int) (10f * d)), 0.04F, 0.80F, 0.92F, 1.0F, 0.40F * t,
                    spin * 3F, rand, tex);
            return;
        }

        if (progress < 0.33F) {
            float t = (progress - 0.25F) / 0.08F;

            MorphTransformFx.shell(poseStack, buffer, newForm, modelOffsetY, 1.30F,
                    spin * 2F, 0.92F, 0.96F, 1.0F, 0.50F * t, progress * 20f, tex);

            // The column reaches from 0.2·h below the base to 3.2·h above it, its alpha rising to
            // 0.85 across this short 0.08 band.
            MorphTransformFx.column(poseStack, buffer, modelOffsetY - h * 0.20F, modelOffsetY + h * 3.2F,
                    Math.max(0.10F, w * 0.20F), 0.96F, 0.98F, 1.0F, 0.85F * t, progress * 6f);
            MorphTransformFx.ring(poseStack, buffer, groundY, 0.35F + 1.4F * t,
                    0.10F * (1F - t * 0.5F) + 0.03F, spin * 3F, 0.95F, 0.98F, 1.0F,
                    0.60F * t, progress * 22f, tex);
            return;
        }

        if (progress < 0.50F) {
            float t = (progress - 0.33F) / 0.17F;

            MorphTransformFx.shell(poseStack, buffer, newForm, modelOffsetY, 1.35F,
                    spin * 2.4F, 0.90F, 0.95F, 1.0F, 0.45F * (1F - t * 0.6F), progress * 24f, tex);
            MorphTransformFx.ring(poseStack, buffer, groundY, 1.05F + 1.9F * t,
                    0.20F * (1F - t) + 0.03F, spin * 3.4F, er, eg, eb, 0.55F * (1F - t),
                    progress * 26f, tex);
            MorphTransformFx.ring(poseStack, buffer, groundY + h * 0.45F, 0.7F + 2.4F * t,
                    0.12F * (1F - t) + 0.02F, -spin * 2.6F, 0.85F, 0.94F, 1.0F,
                    0.45F * (1F - t), progress * 20f, tex);
            MorphTransformFx.burst(poseStack, buffer, modelOffsetY + h * 0.5f, 0.25F + 1.3F * t,
                    0.35F + 1.6F * t, Math.max(6, (int) (12f * d)), 0.05F, 0.80F, 0.92F, 1.0F,
                    0.60F * (1F - t), spin * 4F, rand, tex);
            return;
        }

        if (progress < 0.79F) {
            float t = (progress - 0.50F) / 0.29F;
            float s = 0.40F + 0.60F * t;
            // A random ±3% applied on top of s and the giant factor.
            float flicker = 1.0F + (rand.m_188501_() - 0.5F) * 0.06F;
            poseStack.m_85836_();
            poseStack.m_85841_(s * variantRenderScale * flicker, s * variantRenderScale * flicker,
                    s * variantRenderScale * flicker);
            dispatcher.m_114384_(newForm, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                    poseStack, buffer, light);
            poseStack.m_85849_();
            float pulse = 0.5F + 0.5F * (float) Math.sin(progress * Math.PI * 44f);
            MorphTransformFx.shell(poseStack, buffer, newForm, modelOffsetY, 0.82F + 0.18F * t,
                    spin * 1.8F, er, eg, eb, (0.16F + 0.10F * pulse) * (1F - t * 0.5F), progress * 18f, tex);
            MorphTransformFx.burst(poseStack, buffer, modelOffsetY + h * 0.5f, 0.18F + 0.35F * (1F - t),
                    0.30F + 0.30F * (1F - t), Math.max(4, (int) (8f * d)), 0.03F, 0.75F, 0.90F, 1.0F,
                    0.35F * (1F - t), spin * 3.4F, rand, tex);
            return;
        }

        renderSpawnOvershoot(realPlayer, newForm, dispatcher, poseStack, buffer, light, partialTick,
                modelOffsetX, modelOffsetY, modelOffsetZ, variantRenderScale, (progress - 0.79F) / 0.21F, rand);
        MorphTransformFx.ring(poseStack, buffer, groundY, 1.2F, 0.04F, spin * 4F, 0.85F, 0.94F, 1.0F, 0.35F, 0F, tex);
        MorphTransformFx.shellLayer(poseStack, buffer, newForm, modelOffsetY, 1.05F, spin * 5F, 0.80F, 0.92F, 1.0F, 0.22F, 0F, tex);
    }

    /**
     * Draws the outgoing form at the given offsets. oldIsSelf with a real player draws that player
     * with RENDERING_TRANSITION_PREV set, reset in finally even when drawing throws. Otherwise a
     * non-null oldForm is drawn, scaled by transitionPrevScale in its own push and pop when that
     * scale is not 1. With neither, nothing is drawn.
     */
    private static void renderOldForm(Player realPlayer, LivingEntity oldForm, boolean oldIsSelf,
            EntityRenderDispatcher dispatcher, PoseStack poseStack,
            MultiBufferSource buffer, int light, float modelOffsetX, float modelOffsetY, float modelOffsetZ,
            float partialTick) {
        if (oldIsSelf && realPlayer != null) {
            RENDERING_TRANSITION_PREV = true;
            try {
                dispatcher.m_114384_(realPlayer, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                        poseStack, buffer, light);
            } finally {
                RENDERING_TRANSITION_PREV = false;
            }
        } else if (oldForm != null) {
            float oldScale = transitionPrevScale(realPlayer, oldForm);
            boolean scaled = oldScale != 1.0F;
            if (scaled) {
                poseStack.m_85836_();
                poseStack.m_85841_(oldScale, oldScale, oldScale);
            }
            dispatcher.m_114384_(oldForm, modelOffsetX, modelOffsetY, modelOffsetZ, 0.0F, partialTick,
                    poseStack, buffer, light);
            if (scaled) poseStack.m_85849_();
        }
    }

    /**
     * 6 when the previous variant targets oldForm's type and is giant, otherwise 1; null arguments
     * and any Throwable also give 1.
     */
    private static float transitionPrevScale(Player realPlayer, LivingEntity oldForm) {
        if (realPlayer == null || oldForm == null) return 1.0F;
        try {
            MorphVariant prevVariant = MorphTransition.getPrevVariant(realPlayer.m_20148_());
            return (prevVariant != null
                    && prevVariant.getType() == oldForm.m_6095_()
                    && MorphVariant.isGiantVariant(prevVariant))
                    ? 6.0F
                    : 1.0F;
        } catch (Throwable ignored) {
            return 1.0F;
        }
    }

    /**
     * RGB triples for mutation effects, chosen by the new form's type: one type gets green, two
     * share a dark red, three share a brighter red, and all others a nearby red. A new array is
     * returned on each call.
     */
    private static float[] mutationColors(LivingEntity entity) {
        EntityType<?> t = entity.m_6095_();
        if (t == EntityType.f_20558_) return new float[]{0.25f, 0.75f, 0.18f};
        if (t == EntityType.f_20479_ || t == EntityType.f_20554_) return new float[]{0.35f, 0.05f, 0.05f};
        if (t == EntityType.f_217015_ || t == EntityType.f_20496_ || t == EntityType.f_20565_)
            return new float[]{0.55F, 0.02f, 0.02f};
        return new float[]{0.55F, 0.04f, 0.05f};
    }

    /**
     * Extra shell and column scale for the same three types that share a color in mutationColors;
     * 0 for every other type.
     */
    private static float mutationScaleBoost(LivingEntity entity) {
        EntityType<?> t = entity.m_6095_();
        if (t == EntityType.f_217015_ || t == EntityType.f_20496_ || t == EntityType.f_20565_) return 0.35f;
        return 0f;
    }

    /**
     * RGB triples for shadow effects; three types get their own, and the rest share a dark violet.
     */
    private static float[] shadowColors(LivingEntity entity) {
        EntityType<?> t = entity.m_6095_();
        if (t == EntityType.f_20566_) return new float[]{0.35f, 0.10f, 0.60f};
        if (t == EntityType.f_217015_) return new float[]{0.05f, 0.10f, 0.45f};
        if (t == EntityType.f_20509_) return new float[]{0.10f, 0.10f, 0.15f};
        return new float[]{0.08f, 0.02f, 0.16f};
    }

    /**
     * Breaks up the previous mob form while leaving a morph, using the first three glitch bands
     * but drawing only the old entity at zero offsets. onRenderPlayerPre calls it only below
     * progress 0.8, so the last band spans 0.5 to 0.8 and its t runs from 0 to 1, giving five to
     * eight small copies. Returns without drawing when there is no previous type or no matching
     * cached entity.
     */
    private static void renderDemorphGlitch(Player player,
            EntityRenderDispatcher dispatcher, PoseStack poseStack,
            MultiBufferSource buffer, int light, float partialTick) {
        UUID pid = player.m_20148_();
        float progress = MorphTransition.getProgress(pid);
        EntityType<?> prevType = MorphTransition.getPrevMorph(pid);
        if (prevType == null) return;

        LivingEntity prev = getTransitionPrevEntity(pid);
        if (prev == null || prevFakeTypeCache.get(pid) != prevType) return;

        syncLivingData(player, prev, partialTick);
        RandomSource rand = player.m_217043_();

        if (progress < 0.2F) {
            float t = progress / 0.2F;
            float amp = 0.03F + t * 0.07F;
            for (int i = 0; i < 3; i++) {
                poseStack.m_85836_();
                poseStack.m_85837_((rand.m_188501_() - 0.5F) * amp * 2f, (rand.m_188501_() - 0.5F) * amp, 0.0D);
                dispatcher.m_114384_(prev, 0, 0, 0, 0.0F, partialTick, poseStack, buffer, light);
                poseStack.m_85849_();
            }
        } else if (progress < 0.5F) {
            float t = (progress - 0.2F) / 0.3F;
            int copies = 3 + (int) (t * 3);
            for (int i = 0; i < copies; i++) {
                poseStack.m_85836_();
                poseStack.m_252880_((rand.m_188501_() - 0.5F) * 1.0F, (rand.m_188501_() - 0.5F) * 0.6F, (rand.m_188501_() - 0.5F) * 0.5F);
                float s = 0.8F + rand.m_188501_() * 0.5F;
                poseStack.m_85841_(s, s, s);
                dispatcher.m_114384_(prev, 0, 0, 0, 0.0F, partialTick, poseStack, buffer, light);
                poseStack.m_85849_();
            }
        } else {
            float t = (progress - 0.5F) / 0.3F;
            int cubes = 5 + (int) (t * 4);
            for (int i = 0; i < cubes; i++) {
                poseStack.m_85836_();
                poseStack.m_252880_((rand.m_188501_() - 0.5F) * 1.2F, (rand.m_188501_() - 0.5F) * 1.0F, (rand.m_188501_() - 0.5F) * 1.2F);
                float cs = 0.1F + rand.m_188501_() * 0.25F;
                poseStack.m_85841_(cs, cs, cs);
                dispatcher.m_114384_(prev, 0, 0, 0, 0.0F, partialTick, poseStack, buffer, light);
                poseStack.m_85849_();
            }
        }
    }

    /**
     * The fake argument is not read; the value comes from RenderUtils for the player and partial
     * tick.
     */
    private static float getSmoothAttackAnim(Player player, LivingEntity fake, float partialTick) {
        return RenderUtils.getSmoothAttackAnim(player, partialTick);
    }

    /**
     * Field holding a static data accessor on Player, looked up once under the first of its two
     * names that exists.
     */
    private static Field playerCustomisationField = null;
    private static boolean playerCustomisationResolved = false;

    /**
     * Copies the byte stored under that accessor in the source player's synced data into the
     * target's. The accessor is a static field, so it is read with get(null). Nothing happens when
     * the field was not found, and any other failure is ignored.
     */
    public static void syncPlayerModelParts(Player source, Player target) {
        if (!playerCustomisationResolved) {
            playerCustomisationResolved = true;
            for (String name : new String[]{"DATA_PLAYER_MODE_CUSTOMISATION", "f_36089_"}) {
                try {
                    playerCustomisationField = Player.class.getDeclaredField(name);
                    playerCustomisationField.setAccessible(true);
                    break;
                } catch (NoSuchFieldException ignored) {}
            }
        }
        if (playerCustomisationField == null) return;
        try {
            @SuppressWarnings("unchecked")
            EntityDataAccessor<Byte> accessor =
                    (EntityDataAccessor<Byte>) playerCustomisationField.get(null);
            byte flags = source.m_20088_().m_135370_(accessor);
            target.m_20088_().m_135381_(accessor, flags);
        } catch (Exception ignored) {}
    }

    /**
     * Model name per imitated player UUID, written by registerFakePlayerModel and read by the fake
     * player's m_108564_ override; removed by clearPlayer and clearFakeCache.
     */
    private static final Map<UUID, String> fakeModelNameByUuid = new ConcurrentHashMap<>();

    public static String getFakePlayerModelName(UUID uuid) {
        return fakeModelNameByUuid.get(uuid);
    }

    /**
     * Records "slim" for a model equal to slim in any letter case and "default" for any other
     * non-empty value. A null or empty model leaves an earlier entry in place.
     */
    public static void registerFakePlayerModel(PlayerMorphData morphData) {
        String model = morphData.getSkinModel();
        if (model == null || model.isEmpty()) return;
        fakeModelNameByUuid.put(morphData.getPlayerUUID(), "slim".equalsIgnoreCase(model) ? "slim" : "default");
    }

    /**
     * Pairs a fake client player with the morph data it was built for; ensureFakePlayer's reuse
     * check reads the imitated UUID from morphData.
     */
    public static class FakePlayerMorph {
        public final AbstractClientPlayer fakePlayer;
        public final PlayerMorphData morphData;

        public FakePlayerMorph(AbstractClientPlayer fakePlayer, PlayerMorphData morphData) {
            this.fakePlayer = fakePlayer;
            this.morphData = morphData;
        }
    }

    /**
     * Per-player chain state. parts, nodes and dirs are parallel lists by part index, node 0
     * following the head. partTypes lists the requested types and can be longer when some
     * creations failed. spacing is the largest gap kept between a node and the point ahead.
     */
    private static final class SegmentedState {
        EntityType<?> headType;
        final List<EntityType<?>> partTypes = new ArrayList<>();
        final List<LivingEntity> parts = new ArrayList<>();
        final List<Vec3> nodes = new ArrayList<>();
        final List<Vec3> dirs = new ArrayList<>();
        float spacing = 1.0f;
    }

    /**
     * Draws a player morph. The fake player is moved to the real player's interpolated position
     * and rotations and copies the player's state flags, pose, swing fields, main arm, f_20919_
     * and f_20916_, the synced byte from syncPlayerModelParts, f_19797_ and item use. It is drawn
     * with PlayerRenderer directly, or through renderStyleTransition while a transition runs, with
     * m_114468_ set false during the draw and true afterwards, also after an exception.
     */
    private static void renderFakePlayer(PoseStack poseStack, MultiBufferSource buffer,
            int packedLight, Player player, PlayerMorphData morphData, float partialTick) {
        FakePlayerMorph fakeMorph = ensureFakePlayer(player, morphData);
        if (fakeMorph == null) return;

        AbstractClientPlayer fakePlayer = fakeMorph.fakePlayer;

        double x = player.f_19854_ + (player.m_20185_() - player.f_19854_) * partialTick;
        double y = player.f_19855_ + (player.m_20186_() - player.f_19855_) * partialTick;
        double z = player.f_19856_ + (player.m_20189_() - player.f_19856_) * partialTick;
        fakePlayer.m_6034_(x, y, z);

        fakePlayer.m_146922_(player.f_19859_ + (player.m_146908_() - player.f_19859_) * partialTick);
        fakePlayer.m_146926_(player.f_19860_ + (player.m_146909_() - player.f_19860_) * partialTick);
        // The fake's current rotation fields take the interpolated values, while its
        // previous-rotation fields copy the player's previous ones.
        fakePlayer.f_20883_ = player.f_20884_ + (player.f_20883_ - player.f_20884_) * partialTick;
        fakePlayer.f_20885_ = player.f_20886_ + (player.f_20885_ - player.f_20886_) * partialTick;

        fakePlayer.f_20884_ = player.f_20884_;
        fakePlayer.f_20886_ = player.f_20886_;
        fakePlayer.f_19860_ = player.f_19860_;
        fakePlayer.f_19859_ = player.f_19859_;

        fakePlayer.m_6853_(player.m_20096_());
        fakePlayer.m_20260_(player.m_6144_());
        fakePlayer.m_6858_(player.m_20142_());
        fakePlayer.m_20282_(player.m_6069_());
        fakePlayer.m_20124_(player.m_20089_());

        fakePlayer.f_20913_ = player.f_20913_;
        fakePlayer.f_20911_ = player.f_20911_;
        fakePlayer.f_20912_ = player.f_20912_;

        fakePlayer.m_36163_(player.m_5737_());

        fakePlayer.f_20919_ = player.f_20919_;
        fakePlayer.f_20916_ = player.f_20916_;

        syncPlayerModelParts(player, fakePlayer);

        fakePlayer.f_19797_ = player.f_19797_;

        // While the player's m_6117_() is true, the fake is given the same item in the same hand
        // and m_6672_ runs for that hand; otherwise m_5810_ runs. There is no same-item check as
        // in syncLivingData, so this happens on every frame.
        if (player.m_6117_()) {
            InteractionHand hand = player.m_7655_();
            fakePlayer.m_21008_(hand, player.m_21120_(hand));
            fakePlayer.m_6672_(hand);
        } else {
            fakePlayer.m_5810_();
        }

        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();

        EntityRenderer<? super AbstractClientPlayer> renderer = dispatcher.m_114382_(fakePlayer);

        // Drawn only when the renderer is a PlayerRenderer.
        if (renderer instanceof PlayerRenderer playerRenderer) {
            try {
                dispatcher.m_114468_(false);
                if (MorphTransition.isActive(player.m_20148_())) {
                    // The transition path passes zero offsets and scale 1; the previous form comes
                    // from this player's previous-form caches.
                    renderStyleTransition(player, fakePlayer, dispatcher, poseStack, buffer, packedLight, partialTick,
                            0f, 0f, 0f, 1f);
                } else {
                    playerRenderer.m_7392_(fakePlayer, 0, partialTick, poseStack, buffer, packedLight);
                }
                dispatcher.m_114468_(true);
            } catch (Exception e) {
                dispatcher.m_114468_(true);
                LOGGER.error("Failed to render fake player: {}", e.getMessage());
            }
        }
    }

    /**
     * Finds the variant that applies to an entity as one of the player's forms. Identity with the
     * cached previous entity gives the previous variant, and identity with the current fake gives
     * the current variant. Otherwise it matches by type, current morph first and then the previous
     * morph. A variant is returned only when its type equals the entity's type; anything else, any
     * Throwable included, gives null.
     */
    private static MorphVariant formVariantFor(Player player, Entity entity) {
        if (player == null || entity == null) return null;
        try {
            UUID pid = player.m_20148_();
            EntityType<?> type = entity.m_6095_();

            if (prevFakeEntityCache.get(pid) == entity) {
                MorphVariant prev = MorphTransition.getPrevVariant(pid);
                return (prev != null && prev.getType() == type) ? prev : null;
            }

            if (fakeEntityCache.get(pid) == entity) {
                IMorphCapability cap = player
                        .getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
                MorphVariant cur = cap != null ? cap.getCurrentVariant() : null;
                return (cur != null && cur.getType() == type) ? cur : null;
            }

            IMorphCapability cap =
                    player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
            if (cap != null && cap.getCurrentMorph() == type) {
                MorphVariant cur = cap.getCurrentVariant();
                if (cur != null && cur.getType() == type) return cur;
            }
            if (MorphTransition.getPrevMorph(pid) != type) return null;
            MorphVariant prev = MorphTransition.getPrevVariant(pid);
            return (prev != null && prev.getType() == type) ? prev : null;
        } catch (Throwable ex) {
            return null;
        }
    }

    private static void syncLivingData(Player player, LivingEntity fake, float partialTick) {
        double x = player.f_19854_ + (player.m_20185_() - player.f_19854_) * partialTick;
        double y = player.f_19855_ + (player.m_20186_() - player.f_19855_) * partialTick;
        double z = player.f_19856_ + (player.m_20189_() - player.f_19856_) * partialTick;

        /* Modded saldiri animasyonu icin ileri hamle ofseti. */
        double[] lunge = ModdedMorphAnimationBridge.lungeOffset(player, partialTick);
        // lungeOffset returns a three-element array that is added to x, y and z.
        x += lunge[0]; y += lunge[1]; z += lunge[2];
        fake.m_6034_(x, y, z);

        fake.m_146922_(player.f_19859_ + (player.m_146908_() - player.f_19859_) * partialTick);
        fake.m_146926_(player.f_19860_ + (player.m_146909_() - player.f_19860_) * partialTick);

        /* AlexsMobs moblarinda bas donusu govde yonune dogru yumusatilarak izlenir. */
        ResourceLocation fakeKey = EntityType.m_20613_(fake.m_6095_());
        // For types in AM_NS the head yaw moves toward the interpolated body value by 30% per call
        // instead of jumping. The difference is wrapped into −180..180 first. Example: target 170
        // and current −170 give a difference of 340, wrapped to −20, so the new value is −176.
        boolean isAlexMob = fakeKey != null && AM_NS.equals(fakeKey.m_135827_());
        if (isAlexMob) {
            float targetHeadYaw = player.f_20884_ + (player.f_20883_ - player.f_20884_) * partialTick;
            float currentHeadYaw = fake.f_20886_;
            float headYawDelta = targetHeadYaw - currentHeadYaw;
            while (headYawDelta > 180.0f) headYawDelta -= 360.0f;
            while (headYawDelta < -180.0f) headYawDelta += 360.0f;
            fake.f_20885_ = currentHeadYaw + headYawDelta * 0.3f;
            fake.f_20883_ = player.f_20884_ + (player.f_20883_ - player.f_20884_) * partialTick;
        } else {
            fake.f_20885_ = player.f_20886_ + (player.f_20885_ - player.f_20886_) * partialTick;
            fake.f_20883_ = player.f_20884_ + (player.f_20883_ - player.f_20884_) * partialTick;
        }

        // Previous-value fields take the player's previous values; the current ones were set above
        // from interpolation.
        fake.f_20886_ = player.f_20886_;
        fake.f_20884_ = player.f_20884_;
        fake.f_19797_ = player.f_19797_;

        fake.m_146867_();

        fake.f_19859_ = player.f_19859_;
        fake.f_19860_ = player.f_19860_;
        fake.f_20911_ = player.f_20911_;
        fake.f_20913_ = player.f_20913_;
        fake.f_20912_ = player.f_20912_;
        fake.f_20921_ = getSmoothAttackAnim(player, fake, partialTick);

        // Use is started on the fake only when it is not already using the same hand with an equal
        // item by m_41728_, and it gets a copy of the player's stack. An ongoing use therefore
        // continues across frames instead of restarting. pushUseItemRemaining then matches the
        // remaining count, and when the player stops, the fake stops too.
        if (player.m_6117_()) {
            InteractionHand hand = player.m_7655_();
            ItemStack playerStack = player.m_21120_(hand);
            ItemStack fakeStack = fake.m_21120_(hand);
            boolean sameHand = fake.m_6117_() && fake.m_7655_() == hand;
            boolean sameItem = sameHand && ItemStack.m_41728_(playerStack, fakeStack);

            if (!sameHand || !sameItem) {
                fake.m_21008_(hand, playerStack.m_41777_());
                fake.m_6672_(hand);
            }
            pushUseItemRemaining(player, fake);
        } else if (fake.m_6117_()) {
            fake.m_5810_();
        }

        // Hands are set first, then every ARMOR-type slot is written from the player's equipment.
        applyDefaultMobEquipment(player, fake);

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                fake.m_8061_(slot, player.m_6844_(slot));
            }
        }

        // m_21153_ is given the fake's own m_21233_() value, and the zero-size box and f_19794_
        // are reapplied on every sync.
        fake.m_21153_(fake.m_21233_());
        fake.m_20011_(new AABB(0, 0, 0, 0, 0, 0));

        fake.f_19794_ = true;

        fake.m_6853_(player.m_20096_());

        // Walk speed is copied only when positive and capped at 1.0; at zero the fake keeps its
        // last value.
        try {
            float playerWalkSpeed = player.f_267362_.m_267731_();
            if (playerWalkSpeed > 0) {
                fake.f_267362_.m_267771_(Math.min(playerWalkSpeed, 1.0f));
            }
        } catch (Exception ignored) {}

        // Only WaterAnimal fakes get the water field written, from the grace-extended state.
        if (fake instanceof WaterAnimal) {
            applyWaterStateToFake(fake, isWaterState(player.m_20148_()));
        }

        try {
            // Wolf fake: when its level field reads null it is set to the player's level, tried
            // under two field names; then m_7105_(true) and m_30397_(DyeColor.RED) are applied.
            if (fake instanceof Wolf wolf) {
                if (player.m_9236_() != null) {
                    try {
                        Field levelField = Entity.class.getDeclaredField("f_19853_");
                        levelField.setAccessible(true);
                        if (levelField.get(fake) == null) levelField.set(fake, player.m_9236_());
                    } catch (Exception e) {
                        try {
                            Field lf = Entity.class.getDeclaredField("level");
                            lf.setAccessible(true);
                            if (lf.get(fake) == null) lf.set(fake, player.m_9236_());
                        } catch (Exception ignored2) {}
                    }
                }

                wolf.m_7105_(true);
                wolf.m_30397_(DyeColor.RED);
            }
            // Cat fake gets m_7105_(true) and m_28131_(DyeColor.RED), like the wolf.
            if (fake instanceof Cat cat) {
                cat.m_7105_(true);
                cat.m_28131_(DyeColor.RED);
            }

            if (fake instanceof Sheep sheep) {
                // The variant comes from formVariantFor, so a current and a previous sheep form
                // each get their own variant's data.
                MorphVariant sheepVariant = formVariantFor(player, fake);
                if (sheepVariant != null && sheepVariant.getNbtData() != null) {
                    CompoundTag sheepNbt = sheepVariant.getNbtData();
                    // Variant'in yun rengi.
                    if (sheepNbt.m_128441_("Color")) {
                        sheep.m_29855_(DyeColor.m_41053_(sheepNbt.m_128451_("Color")));
                    }
                    // Rainbow varyanti: gizli "jeb_" ismiyle gokkusagi yun; aksi halde bu isim kaldirilir.
                    try {
                        if (sheepNbt.m_128471_("Rainbow")) {
                            sheep.m_6593_(Component.m_237113_("jeb_"));
                            sheep.m_20340_(false);
                        } else if (sheep.m_8077_()
                                && "jeb_".equals(sheep.m_7770_().getString())) {
                            sheep.m_6593_(null);
                        }
                    } catch (Throwable ignored) {}
                }
            }

            if (fake instanceof Creeper creeper) {
                try {
                    // The charged state is the synced flag behind this one field name. If it is absent, nothing changes.
                    Field f = Creeper.class.getDeclaredField("f_32274_");
                    f.setAccessible(true);
                    @SuppressWarnings("unchecked")
                    EntityDataAccessor<Boolean> powered = (EntityDataAccessor<Boolean>) f.get(null);
                    // The flag is written false on every sync, whatever the variant holds.
                    creeper.m_20088_().m_135381_(powered, false);
                } catch (Exception ignored2) {}
            }
        } catch (Exception ignored) {}

        // Shulker fake: peek moves toward 100 while the player shows activity and toward 0
        // otherwise, by 20 per call. Activity is any of: m_20184_().m_165925_() above 0.001,
        // f_20911_, m_6117_(), |m_146909_()| above 5, or m_146908_() differing from f_19859_ by
        // more than 0.5. Then the variant color, standing pose and zeroed body rotation are
        // applied.
        if (fake.m_6095_() == EntityType.f_20521_ && fake instanceof Shulker shulker) {
            resolveShulkerFields();
            try {

                boolean moving = player.m_20184_().m_165925_() > 0.001
                        || player.f_20911_
                        || player.m_6117_()
                        || Math.abs(player.m_146909_()) > 5.0F
                        || Math.abs(player.m_146908_() - player.f_19859_) > 0.5F;

                byte targetPeek = moving ? (byte) 100 : (byte) 0;

                if (shulkerPeekField != null) {
                    byte currentPeek = shulkerPeekField.getByte(shulker);
                    byte newPeek;
                    // Math.min and Math.max stop at the target, so the value never passes it.
                    // Example: from 0, five calls reach 100; from 100, five calls reach 0.
                    if (targetPeek > currentPeek) {
                        newPeek = (byte) Math.min(currentPeek + 20, targetPeek);
                    } else {
                        newPeek = (byte) Math.max(currentPeek - 20, targetPeek);
                    }
                    shulkerPeekField.setByte(shulker, newPeek);
                }

                /* Variant nbt Color tasiyorsa rengi fake shulker'a uygula. */
                MorphVariant shulkerVariant = formVariantFor(player, fake);
                if (shulkerDyeColorField != null && shulkerVariant != null
                        && shulkerVariant.getNbtData() != null
                        && shulkerVariant.getNbtData().m_128441_("Color")) {
                    try {
                        shulkerDyeColorField.set(shulker,
                                DyeColor.m_41053_(shulkerVariant.getNbtData().m_128451_("Color")));
                    } catch (Exception ignored) {}
                }

                try {
                    shulker.m_20124_(Pose.STANDING);

                    shulker.f_20883_ = 0f;
                    shulker.f_20884_ = 0f;
                } catch (Exception ignored) {
                    try {
                        Field poseField = shulker.getClass().getDeclaredField("pose");
                        poseField.setAccessible(true);
                        poseField.set(shulker, Pose.STANDING);
                    } catch (Exception ignored2) {}
                }
            } catch (Exception ignored) {}
        }

        // Strider fake: m_33951_ gets true whenever isPlayerOnWarmBlockOrLava returns false.
        if (fake instanceof Strider strider) {
            try {

                boolean warm = isPlayerOnWarmBlockOrLava(player);
                strider.m_33951_(!warm);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Checks the player's block position and the one below for the BlockTags.f_13086_ tag and the
     * FluidTags.f_13132_ fluid tag. When none match, or an exception occurs, the result is
     * m_20077_(); a null level gives false.
     */
    private static boolean isPlayerOnWarmBlockOrLava(Player player) {
        try {
            Level level = player.m_9236_();
            if (level == null) return false;
            BlockPos pos = player.m_20183_();
            if (level.m_8055_(pos).m_204336_(BlockTags.f_13086_)) return true;
            if (level.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_13086_)) return true;
            if (level.m_6425_(pos).m_205070_(FluidTags.f_13132_)) return true;
            if (level.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13132_)) return true;
            return player.m_20077_();
        } catch (Throwable t) {
            return player.m_20077_();
        }
    }

    /**
     * With both player hands empty, five groups of types get a fixed item in the main hand and an
     * empty off hand, and all other types get empty hands. With anything in either hand, copies of
     * both player stacks are used. Head takes the player's head item unless it is Items.f_42680_,
     * in which case it is emptied; chest, legs and feet take the player's items.
     */
    private static void applyDefaultMobEquipment(Player player, LivingEntity fake) {
        ItemStack playerMain = player.m_21120_(InteractionHand.MAIN_HAND);
        ItemStack playerOff = player.m_21120_(InteractionHand.OFF_HAND);

        EntityType<?> type = fake.m_6095_();
        if (type == null) return;

        if (playerMain.m_41619_() && playerOff.m_41619_()) {
            if (type == EntityType.f_20524_ || type == EntityType.f_20481_) {
                fake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
                fake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            } else if (type == EntityType.f_20497_) {
                fake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42425_));
                fake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            } else if (type == EntityType.f_20511_ || type == EntityType.f_20512_) {
                fake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42430_));
                fake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            } else if (type == EntityType.f_20513_) {
                fake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42717_));
                fake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            } else if (type == EntityType.f_20493_) {
                fake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
                fake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            } else {

                fake.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
                fake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            }
        } else {

            fake.m_8061_(EquipmentSlot.MAINHAND, playerMain.m_41777_());
            fake.m_8061_(EquipmentSlot.OFFHAND, playerOff.m_41777_());
        }

        ItemStack headItem = player.m_6844_(EquipmentSlot.HEAD);
        // Items.f_42680_ on the player's head leaves the fake's head slot empty.
        if (headItem.m_41720_() == Items.f_42680_) {
            fake.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        } else {
            fake.m_8061_(EquipmentSlot.HEAD, headItem);
        }
        fake.m_8061_(EquipmentSlot.CHEST, player.m_6844_(EquipmentSlot.CHEST));
        fake.m_8061_(EquipmentSlot.LEGS, player.m_6844_(EquipmentSlot.LEGS));
        fake.m_8061_(EquipmentSlot.FEET, player.m_6844_(EquipmentSlot.FEET));
    }

    /**
     * Arm pose for one hand: EMPTY for an empty stack. While this hand is in use (m_7655_ equals
     * it and m_21212_() is above 0), the item's UseAnim maps to the matching pose, and an unlisted
     * anim falls through to ITEM. Otherwise, when f_20911_ is false, a CrossbowItem stack for
     * which m_40932_ holds gives CROSSBOW_HOLD. Everything else is ITEM.
     */
    private static HumanoidModel.ArmPose getArmPose(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) {
            return HumanoidModel.ArmPose.EMPTY;
        }

        if (player.m_7655_() == hand && player.m_21212_() > 0) {
            UseAnim anim = stack.m_41780_();
            if (anim == UseAnim.BLOCK) {
                return HumanoidModel.ArmPose.BLOCK;
            } else if (anim == UseAnim.BOW) {
                return HumanoidModel.ArmPose.BOW_AND_ARROW;
            } else if (anim == UseAnim.SPEAR) {
                return HumanoidModel.ArmPose.THROW_SPEAR;
            } else if (anim == UseAnim.SPYGLASS) {
                return HumanoidModel.ArmPose.SPYGLASS;
            } else if (anim == UseAnim.TOOT_HORN) {
                return HumanoidModel.ArmPose.TOOT_HORN;
            } else if (anim == UseAnim.BRUSH) {
                return HumanoidModel.ArmPose.BRUSH;
            } else if (anim == UseAnim.CROSSBOW) {

                return HumanoidModel.ArmPose.CROSSBOW_CHARGE;
            }
        } else if (!player.f_20911_) {
            if (stack.m_41720_() instanceof CrossbowItem) {
                if (CrossbowItem.m_40932_(stack)) {
                    return HumanoidModel.ArmPose.CROSSBOW_HOLD;
                }
            }
        }

        return HumanoidModel.ArmPose.ITEM;
    }

    /**
     * Runs at highest priority and cancels first-person hand rendering whenever the local player
     * has a mob or player morph.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (cap.getCurrentMorph() != null || cap.getCurrentPlayerMorph() != null) {
                event.setCanceled(true);
            }
        });
    }

    /**
     * Game tick at which each previewed entity, by entity id, last advanced, so
     * renderEntityInInventory advances f_19797_ at most once per game tick however often the
     * entity is drawn.
     */
    private static final Map<Integer, Integer> PREVIEW_LAST_TICK = new ConcurrentHashMap<>();

    /**
     * Per entity id: species id, width and height from CobblemonSupport.variantDimensions.
     */
    private static final Map<Integer, Object[]> COBBLE_PREVIEW_DIMS = new ConcurrentHashMap<>();

    /**
     * Clears both preview maps and CobblemonSupport's preview animation ages.
     */
    public static void clearPreviewCaches() {
        PREVIEW_LAST_TICK.clear();
        COBBLE_PREVIEW_DIMS.clear();
        CobblemonSupport.clearPreviewAnimAges();
    }

    /**
     * Returns {width, height} for a preview from the entity's saved nbt. A cache hit needs the
     * stored species to equal the current one, so an id reused for another species is recomputed.
     * Returns null when no dimensions are available or on any Throwable, and the caller then keeps
     * the entity's own size.
     */
    private static float[] cobblemonPreviewSize(LivingEntity entity) {
        try {
            CompoundTag nbt = entity.m_20240_(new CompoundTag());
            String species = CobblemonSupport.speciesIdFromEntityNbt(nbt);
            int id = entity.m_19879_();
            Object[] cached = COBBLE_PREVIEW_DIMS.get(id);
            if (cached != null && species.equals(cached[0])) {
                return new float[]{(Float) cached[1], (Float) cached[2]};
            }
            EntityDimensions dims = CobblemonSupport.variantDimensions(nbt);
            if (dims == null) return null;
            COBBLE_PREVIEW_DIMS.put(id, new Object[]{species, dims.f_20377_, dims.f_20378_});
            return new float[]{dims.f_20377_, dims.f_20378_};
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Registry keys whose slot preview is scaled down by a further factor of 0.75.
     */
    private static final Set<ResourceLocation> SMALL_MENU_MOBS = Set.of(
            ResourceLocation.fromNamespaceAndPath("minecraft", "cat"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "axolotl"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "parrot"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "fox"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "pig"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "glow_squid"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "squid"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "guardian"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "wolf"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "endermite"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "rabbit"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "allay"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "silverfish"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "ocelot"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "frog"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "potoo"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "shoebill"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "farseer"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "stradpole"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "blue_jay"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "bone_serpent"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "jerboa"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "centipede_head"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "comb_jelly"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "roadrunner"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "seagull"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "murmur"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "fly"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "toucan"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "tarantula_hawk"),
            ResourceLocation.fromNamespaceAndPath("alexsmobs", "crimson_mosquito")
    );

    /**
     * Membership test by registry key; a null key or an exception gives false.
     */
    private static boolean isSmallMobType(EntityType<?> type) {
        try {
            ResourceLocation key = EntityType.m_20613_(type);
            return key != null && SMALL_MENU_MOBS.contains(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Draws a living entity as a preview inside a GUI slot. It advances the entity's f_19797_ at
     * most once per game tick and computes a scale from the larger of width and height. It places
     * the entity at the slot's bottom centre and, for the draw only, swaps in rotations facing the
     * mouse, zeroed walk and swing state and empty hands. Drawing uses full-bright light, and the
     * saved values are restored in finally. A null entity logs a warning and returns.
     */
    public static void renderEntityInInventory(GuiGraphics guiGraphics,
            int slotX, int slotY, int slotSize, LivingEntity entity, float mouseX, float mouseY) {
        if (entity == null) {
            LOGGER.warn("[Morph] renderEntityInInventory called with null entity");
            return;
        }

        PoseStack poseStack = guiGraphics.m_280168_();
        float entityScaleFactor = entity.m_6134_();
        boolean isBabyPreview = entityScaleFactor < 1.0f;

        float entityWidth = entity.m_20205_();
        float entityHeight = entity.m_20206_();

        EntityType<?> type = entity.m_6095_();
        boolean cobblemonPreview = CobblemonSupport.isCobblemonType(type);

        try {
            ClientLevel previewLevel = Minecraft.m_91087_().f_91073_;
            // Without a level the tick reads 0, so the entity advances only on its first draw.
            int gameTick = previewLevel != null ? (int) previewLevel.m_46467_() : 0;
            Integer lastTick = PREVIEW_LAST_TICK.get(entity.m_19879_());
            if (lastTick == null || lastTick != gameTick) {
                PREVIEW_LAST_TICK.put(entity.m_19879_(), gameTick);
                // f_19797_ is raised to at least 40 before each increment.
                if (entity.f_19797_ < 40) entity.f_19797_ = 40;
                entity.f_19797_++;

                if (cobblemonPreview) {
                    CobblemonSupport.advancePreviewAnimation(entity);
                }
            }
        } catch (Throwable ignored) {}

        if (cobblemonPreview) {
            float[] cobbleDims = cobblemonPreviewSize(entity);
            if (cobbleDims != null) {
                entityWidth = cobbleDims[0];
                entityHeight = cobbleDims[1];
            }
        }

        float entityMaxDim = Math.max(entityWidth, entityHeight);
        if (entityMaxDim <= 0) entityMaxDim = 1.0f;

        // A scale factor below 1 marks a baby preview; dividing by it sizes the baby like its
        // full-size form before the later factor of 0.8. Example: factor 0.5 and a largest side of
        // 0.45 give 0.9.
        if (isBabyPreview && entityScaleFactor > 0) {
            entityMaxDim /= entityScaleFactor;
        }

        // Example: an 18-pixel slot and a 0.6 × 1.8 entity give 18 × 0.6 / 1.8 = 6, above the
        // floor of 4, so the scale is 6 before type factors. Types CobblemonSupport recognises use
        // 0.62 and a floor of 2.5, and the 0.15 divisor floor limits the size of tiny entities.
        float baseScale = (slotSize * (cobblemonPreview ? 0.62f : 0.6f)) / Math.max(0.15f, entityMaxDim);

        float finalScale = Math.max(cobblemonPreview ? 2.5f : 4.0f, baseScale);

        // Per-type factors apply first, then 0.75 for SMALL_MENU_MOBS, then 0.8 for babies; they
        // multiply, so a small baby gets 0.6 of the type-adjusted scale.
        if (type == EntityType.f_20453_) {
            finalScale *= 0.55f;
        } else if (type == EntityType.f_20563_) {
            finalScale *= 0.65f;
        } else if (type == EntityType.f_271264_ || type == EntityType.f_20518_) {
            finalScale *= 0.7f;
        } else if (type == EntityType.f_20521_) {
            finalScale *= 0.9f;
        } else if (type == EntityType.f_20496_ || type == EntityType.f_20565_) {
            finalScale *= 0.45f;
        } else if (type == EntityType.f_20457_) {
            finalScale *= 0.9f;
        }

        if (isSmallMobType(type)) {
            finalScale *= 0.75f;
        }

        if (isBabyPreview) {
            finalScale *= 0.8f;
        }

        poseStack.m_85836_();
        try {

            // Origin at the slot's horizontal centre, 8 pixels above its bottom edge, at z 100;
            // the Y scale below is negative so the model stands upright in GUI coordinates, where
            // Y grows downward.
            poseStack.m_85837_(slotX + slotSize / 2f, slotY + slotSize - 8.0f, 100.0);

            // This type is also shifted by −1.5 and turned 180 degrees around Axis.f_252436_.
            if (type == EntityType.f_20565_) {
                poseStack.m_85841_(finalScale, -finalScale, finalScale);
                poseStack.m_252880_(0, -1.5f, 0);

                poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f));
            } else {
                poseStack.m_85841_(finalScale, -finalScale, finalScale);
            }

            // Values saved here are restored in the finally block below.
            float oldYBodyRot = entity.f_20883_;
            float oldYBodyRotO = entity.f_20884_;
            float oldYRot = entity.m_146908_();
            float oldYRotO = entity.f_19859_;
            float oldXRot = entity.m_146909_();
            float oldXRotO = entity.f_19860_;
            float oldYHeadRotO = entity.f_20886_;
            float oldYHeadRot = entity.f_20885_;
            int oldSwingTime = entity.f_20913_;
            float oldAttackAnim = entity.f_20921_;

            // m_267756_ runs before the walk speed is read and saved.
            entity.f_267362_.m_267756_();
            float oldWalkSpeed = entity.f_267362_.m_267731_();
            float oldWalkDist = entity.f_19787_;
            float oldWalkDistO = entity.f_19867_;

            ItemStack oldMain = ItemStack.f_41583_;
            ItemStack oldOff = ItemStack.f_41583_;
            // Hand items are cleared for the draw and restored afterwards; a failure here leaves
            // them as they were.
            try {
                oldMain = entity.m_6844_(EquipmentSlot.MAINHAND);
                oldOff = entity.m_6844_(EquipmentSlot.OFFHAND);
                entity.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
                entity.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            } catch (Exception ignored) {}

            try {
                float entityX = slotX + slotSize / 2f;
                float entityY = slotY + slotSize - 2.0f;
                float deltaX = entityX - mouseX;
                float deltaY = entityY - 30 - mouseY;

                // The mouse offset turns the preview: atan of the offset over 40 pixels, times 40
                // for yaw and 20 for pitch. Example: the mouse 40 pixels left of centre gives
                // atan(1) ≈ 0.785, times 40 ≈ 31.4, then times 0.3 ≈ 9.4 of yaw.
                float yawAngle = (float) Math.atan(deltaX / 40.0f) * 40.0f;
                float pitchAngle = (float) Math.atan(deltaY / 40.0f) * 20.0f;

                // Listed types turn half as much (0.15 instead of 0.3), keep zero pitch and are
                // posed swimming.
                boolean isAquatic = type == EntityType.f_147039_ || type == EntityType.f_20556_ ||
                                   type == EntityType.f_20519_ || type == EntityType.f_20489_ ||
                                   type == EntityType.f_20516_ || type == EntityType.f_20480_ ||
                                   type == EntityType.f_147034_ || type == EntityType.f_20559_ ||
                                   type == EntityType.f_20455_ || type == EntityType.f_20563_;

                float rotMul = isAquatic ? 0.15f : 0.3f;
                float finalYaw = yawAngle * rotMul;
                float finalHeadYaw = yawAngle * rotMul;

                // Types CobblemonSupport recognises face straight ahead with no mouse tracking and
                // are forced into the STAND pose.
                if (cobblemonPreview) {
                    finalYaw = 0f;
                    finalHeadYaw = 0f;
                    if (entity.f_19797_ < 40) entity.f_19797_ = 40;
                }

                entity.m_146922_(finalYaw);
                entity.f_19859_ = finalYaw;

                entity.f_20883_ = finalYaw;
                entity.f_20884_ = finalYaw;

                entity.f_20885_ = finalHeadYaw;
                entity.f_20886_ = finalHeadYaw;
                entity.m_146926_(isAquatic || cobblemonPreview ? 0f : -pitchAngle);
                entity.f_19860_ = entity.m_146909_();

                // The walk state on f_267362_ is zeroed for the draw; the speed is restored from
                // oldWalkSpeed afterwards.
                entity.f_267362_.m_267771_(0f);
                entity.f_267362_.m_267566_(0f, 1f);

                entity.f_19787_ = 0f;
                entity.f_19867_ = 0f;
                if (cobblemonPreview) {
                    try { entity.m_20124_(Pose.STANDING); } catch (Throwable ignored) {}

                    CobblemonSupport.forcePose(entity, "STAND");
                }

                entity.f_20913_ = 0;
                entity.f_20921_ = 0.0f;

                if (isAquatic) {
                    entity.m_20124_(Pose.SWIMMING);
                }

                // Shulker preview: raised by 0.5 after scaling, peek set to 0, standing pose with
                // a reflective fallback, and body rotation zeroed.
                if (type == EntityType.f_20521_) {
                    try {
                        entity.m_20242_(true);
                        entity.f_19794_ = true;

                        poseStack.m_85837_(0, 0.5, 0);

                        if (entity instanceof Shulker shulker) {
                            resolveShulkerFields();
                            if (shulkerPeekField != null) {
                                shulkerPeekField.setByte(shulker, (byte) 0);
                            }

                            try {
                                shulker.m_20124_(Pose.STANDING);
                            } catch (Exception ignored) {
                                try {
                                    Field poseField = shulker.getClass().getDeclaredField("pose");
                                    poseField.setAccessible(true);
                                    poseField.set(shulker, Pose.STANDING);
                                } catch (Exception ignored2) {}
                            }

                            shulker.f_20883_ = 0f;
                            shulker.f_20884_ = 0f;
                        }
                    } catch (Exception ignored) {}
                }

                // Second reset for types CobblemonSupport recognises, placed after every other
                // step so nothing above leaves a rotation or pose behind; ensurePreviewPose runs
                // last.
                if (cobblemonPreview) {

                    entity.m_146922_(0f);
                    entity.f_19859_ = 0f;
                    entity.f_20883_ = 0f;
                    entity.f_20884_ = 0f;
                    entity.f_20885_ = 0f;
                    entity.f_20886_ = 0f;
                    entity.m_146926_(0f);
                    entity.f_19860_ = 0f;
                    entity.m_20124_(Pose.STANDING);
                    entity.m_146867_();
                    entity.m_20242_(true);
                    CobblemonSupport.ensurePreviewPose(entity);
                }

                Minecraft mc = Minecraft.m_91087_();
                EntityRenderDispatcher dispatcher = mc.m_91290_();
                // Drawn at the pose origin with partial tick 1 and light
                // LightTexture.m_109885_(15, 15), with m_114468_ false; m_109911_ is called on the
                // buffer source before it is set back to true.
                dispatcher.m_114468_(false);

                MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();

                int fullBrightLight = LightTexture.m_109885_(15, 15);

                dispatcher.m_114384_(entity, 0.0, 0.0, 0.0, 0f, 1f, poseStack, bufferSource, fullBrightLight);
                bufferSource.m_109911_();
                dispatcher.m_114468_(true);
            } finally {
                // Runs even when drawing throws, putting back every saved rotation, swing, attack,
                // walk and hand value.
                entity.f_20883_ = oldYBodyRot;
                entity.f_20884_ = oldYBodyRotO;
                entity.m_146922_(oldYRot);
                entity.f_19859_ = oldYRotO;
                entity.m_146926_(oldXRot);
                entity.f_19860_ = oldXRotO;
                entity.f_20886_ = oldYHeadRotO;
                entity.f_20885_ = oldYHeadRot;
                entity.f_20913_ = oldSwingTime;
                entity.f_20921_ = oldAttackAnim;
                entity.f_267362_.m_267771_(oldWalkSpeed);
                entity.f_19787_ = oldWalkDist;
                entity.f_19867_ = oldWalkDistO;
                try {
                    entity.m_8061_(EquipmentSlot.MAINHAND, oldMain);
                    entity.m_8061_(EquipmentSlot.OFFHAND, oldOff);
                } catch (Exception ignored) {}
            }
        } finally {
            poseStack.m_85849_();
        }
    }

    /**
     * After the level is drawn and while the local player has a mob morph, draws one quad sized to
     * the window through the event's pose matrix. Two morph types set their own blend function;
     * every other type keeps the blend function already active. Shader color, blend function and
     * blend state are reset at the end.
     */
    @SubscribeEvent
    public static void onRenderLevelLast(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morphType = cap.getCurrentMorph();
            if (morphType == null) {
                return;
            }

            PoseStack poseStack = event.getPoseStack();

            poseStack.m_85836_();
            RenderSystem.enableBlend();

            // Color blend is source × (1 − destination) with the old color dropped; with a white
            // source color this yields 1 − destination over the quad.
            if (morphType == EntityType.f_20566_) {
                RenderSystem.blendFuncSeparate(
                        GlStateManager.SourceFactor.ONE_MINUS_DST_COLOR, GlStateManager.DestFactor.ZERO,
                        GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO
                );
            } else if (morphType == EntityType.f_20558_) {
                // Standard alpha blending with the shader color set to green at alpha 0.3.
                RenderSystem.blendFuncSeparate(
                        GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                        GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO
                );
                RenderSystem.setShaderColor(0.0F, 1.0F, 0.0F, 0.3F);
            }

            RenderSystem.setShader(GameRenderer::m_172808_);

            Tesselator tesselator = Tesselator.m_85913_();
            BufferBuilder buffer = tesselator.m_85915_();
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);

            int screenWidth = mc.m_91268_().m_85443_();
            int screenHeight = mc.m_91268_().m_85444_();

            // Four corner vertices at (0,0), (0,h), (w,h) and (w,0) in window pixels, drawn as one
            // quad.
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), 0.0F, 0.0F, 0.0F).m_5752_();
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), 0.0F, (float) screenHeight, 0.0F).m_5752_();
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), (float) screenWidth, (float) screenHeight, 0.0F).m_5752_();
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), (float) screenWidth, 0.0F, 0.0F).m_5752_();

            tesselator.m_85914_();

            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();

            poseStack.m_85849_();
        });
    }
}
