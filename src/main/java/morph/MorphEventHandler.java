package morph;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

@OnlyIn(Dist.CLIENT)
public class MorphEventHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<UUID, Long> lastAmbientSoundTime = new ConcurrentHashMap<>();
    // Ticks until next ambient layer for the player's current morph (randomized for unpredictability)
    private static final Map<UUID, Integer> nextAmbientSoundDelayTicks = new ConcurrentHashMap<>();
    // Track the last morph type that triggered a morph sound so it only plays when the morph changes
    private static final Map<UUID, EntityType<?>> lastMorphTypeForSound = new ConcurrentHashMap<>();
    // Track previous hold state of ability key per player to send press events once
    private static final Map<UUID, Boolean> abilityKeyWasDownMap = new ConcurrentHashMap<>();
    // Foot-step cadence tracking per player
    private static final Map<UUID, Long> lastStepSoundTime = new ConcurrentHashMap<>();
    // Differentiate FAVORITE_KEY tap vs hold
    private static boolean favoritePressActive = false;
    private static int favoriteHoldTicks = 0;
    private static boolean favoriteRadialOpened = false;
    private static final int FAVORITE_RADIAL_HOLD_TICKS = 10; // ~0.5s at 20 tps
    // Remember the last selected variant per morph type
    private static final Map<EntityType<?>, MorphVariant> lastVariantPerType = new ConcurrentHashMap<>();
    // Track previous state of the drop-item keybind (to detect press edge) so the air-drop packet
    // isn't sent every tick the key is held.
    private static final Map<UUID, Boolean> dragonDropWasHeld = new ConcurrentHashMap<>();

    /**
     * Whether the ability key was held for the supplied UUID as of the last client tick.
     */
    public static boolean isAbilityKeyHeld(UUID uuid) {
        // Missing entries read as not held.
        return abilityKeyWasDownMap.getOrDefault(uuid, false);
    }


    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();

        // Morph transition watcher and transition animation step run whenever a local player exists.
        if (mc.f_91074_ != null) {
            MorphTransitionWatcher.tick();
            MorphTransition.tickAll();
        }

        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;

        // Toggle keybind hints on/off, save the config and show a brief confirmation.
        if (KeyBindings.HINTS_KEY.m_90859_()) {
            boolean now = !Config.SHOW_KEYBIND_HINTS.get();
            Config.SHOW_KEYBIND_HINTS.set(now);
            Config.save();
            player.m_5661_(
                Component.m_237115_(
                    now ? "morph.hints.on" : "morph.hints.off"
                ),
                true
            );
        }

        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {

            // Open morph menu
            if (KeyBindings.MORPH_KEY.m_90859_() && mc.f_91080_ == null) {
                // First use of morph system: show Transform Style picker so the player can
                // choose their preferred animation.
                if (player != null && !MorphTransformStyle.hasChosen(player.m_20148_())) {
                    mc.m_91152_(new TransformStyleScreen(true));
                } else {
                    mc.m_91152_(new MorphMenuScreen());
                }
            }

            // Demorph when demorph keybind pressed. Starts a transition from the current form,
            // clears the morph and resets flying state.
            if (KeyBindings.DEMORPH_KEY.m_90859_() && (cap.getCurrentMorph() != null || cap.getCurrentPlayerMorph() != null)) {
                EntityType<?> currentMob = cap.getCurrentMorph();
                if (currentMob != null) {
                    MorphTransition.start(player.m_20148_(), currentMob, cap.getCurrentVariant());
                } else if (cap.getCurrentPlayerMorph() != null) {
                    MorphTransition.start(player.m_20148_(), cap.getCurrentPlayerMorph());
                }
                // Clear morph from capability
                cap.clearMorph();
                RenderHandler.resetCache();

                // Clear flying state unless the player is in creative or spectator mode
                if (!player.m_150110_().f_35937_ && !player.m_5833_()) {
                    player.m_150110_().f_35935_ = false;
                    player.m_150110_().f_35936_ = false;
                    player.m_6885_();
                }

                // Sync to server
                NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(player.m_19879_(), player.m_20148_(), (EntityType<?>) null));
                player.m_5661_(
                    Component.m_237115_("morph.message.morph_cleared"),
                    true
                );
                player.m_5496_(SoundEvents.f_11852_, 1.0f, 1.0f);
                LOGGER.info("Demorphed!");
            }

            // Favorites key handling:
            // - Tap: toggle favorite for current morph
            // - Hold: open Favorites radial UI (if not in a screen)
            if (mc.f_91080_ == null) {
                // Start of press tracking
                if (KeyBindings.FAVORITE_KEY.m_90859_()) {
                    favoritePressActive = true;
                    favoriteHoldTicks = 0;
                    favoriteRadialOpened = false;
                }

                if (favoritePressActive) {
                    if (KeyBindings.FAVORITE_KEY.m_90857_()) {
                        favoriteHoldTicks++;
                        // The radial opens once per hold after FAVORITE_RADIAL_HOLD_TICKS ticks;
                        // favoriteRadialOpened stops it reopening each tick the key stays down.
                        if (!favoriteRadialOpened && favoriteHoldTicks >= FAVORITE_RADIAL_HOLD_TICKS) {
                            favoriteRadialOpened = true;
                            mc.m_91152_(new FavoriteRadialMenu());
                        }
                    } else {
                        // Key released
                        favoritePressActive = false;
                        // A release after the radial opened is not treated as a tap, so the
                        // favorite is not toggled as well.
                        if (favoriteRadialOpened) {
                            // Radial was opened this hold; do nothing else when released
                            favoriteRadialOpened = false;
                        } else {
                            // Tap: toggle favorite for current morph / player morph
                            EntityType<?> currentMorph = cap.getCurrentMorph();
                            PlayerMorphData currentPlayer = cap.getCurrentPlayerMorph();
                            if (currentMorph != null) {
                                ResourceLocation rl = EntityType.m_20613_(currentMorph);
                                if (rl != null) {
                                    // The message uses the favorite state before the toggle
                                    // packet, since the server applies the change later.
                                    boolean wasFav = cap.isFavorite(currentMorph);
                                    NetworkHandler.CHANNEL.sendToServer(new ToggleFavoritePacket(rl));
                                    player.m_5661_(
                                        Component.m_237115_(
                                            wasFav ? "morph.gui.del_favorite" : "morph.gui.add_favorite"
                                        ),
                                        true
                                    );
                                 }
                            } else if (currentPlayer != null) {
                                boolean wasFav = cap.isFavorite(currentPlayer);
                                NetworkHandler.CHANNEL.sendToServer(new ToggleFavoritePacket(currentPlayer.getPlayerName()));
                                player.m_5661_(
                                    Component.m_237115_(
                                        wasFav ? "morph.gui.del_favorite" : "morph.gui.add_favorite"
                                    ),
                                    true
                                );
                            }
                        }
                    }
                }
            } else {
                // A screen is open: reset tap/hold tracking
                favoritePressActive = false;
                favoriteHoldTicks = 0;
                favoriteRadialOpened = false;
            }

            // Morph sounds: play once when the morph changes, then occasional ambient sounds
            EntityType<?> currentMorph = cap.getCurrentMorph();
            if (currentMorph != null) {
                UUID pid = player.m_20148_();
                EntityType<?> lastType = lastMorphTypeForSound.get(pid);
                
                if (lastType == null || !lastType.equals(currentMorph)) {
                    // Morph just started: initial sound ONLY when not mid-transform
                    if (!MorphTransition.isActive(pid)) {
                        playMorphSound(player, currentMorph);
                    }
                    lastMorphTypeForSound.put(pid, currentMorph);
                    lastAmbientSoundTime.put(pid, System.currentTimeMillis());
                    // Schedule first ambient in 5-10s
                    nextAmbientSoundDelayTicks.put(pid, 100 + player.m_217043_().m_188503_(100));
                    return;
                } else {
                    // While morphed, occasionally emit ambient sounds with random long intervals
                    int remaining = nextAmbientSoundDelayTicks.getOrDefault(pid, 0);
                    // Countdown is one per client tick; a missing entry counts as 0, so an attempt
                    // happens right away.
                    if (remaining <= 0) {
                        // 35% chance to actually play when the timer elapses
                        if (player.m_217043_().m_188501_() < 0.35f) {
                            playAmbientSound(player, currentMorph);
                        }
                        // Schedule next attempt in 5-10s regardless of playing
                        nextAmbientSoundDelayTicks.put(pid, 100 + player.m_217043_().m_188503_(100));
                        lastAmbientSoundTime.put(pid, System.currentTimeMillis());
                    } else {
                        nextAmbientSoundDelayTicks.put(pid, remaining - 1);
                    }
                }
            } else {
                // Memory cleanup
                UUID pid = player.m_20148_();
                lastMorphTypeForSound.remove(pid);
                nextAmbientSoundDelayTicks.remove(pid);
                lastAmbientSoundTime.remove(pid);
            }

            // Next/previous keybinds: with Ctrl held they cycle variants of the current morph
            boolean nextPressed = KeyBindings.NEXT_MORPH_KEY.m_90859_();
            boolean prevPressed = KeyBindings.PREV_MORPH_KEY.m_90859_();
            // With Ctrl held, next/previous cycle variants only; the navigation blocks below all
            // require Ctrl up, so one press never does both.
            if ((nextPressed || prevPressed) && Screen.m_96637_()) {
                EntityType<?> currentType = cap.getCurrentMorph();
                MorphVariant currentVariant = cap.getCurrentVariant();
                // If current morph exists and has unlocked variants, cycle its variants.
                // Cobblemon has no variant system, so it is skipped here.
                if (currentType != null && !CobblemonSupport.isCobblemonType(currentType)) {
                        // Variants are sorted by display name so cycling visits them in the same
                        // order each time regardless of set order; selectBestVariant uses the same
                        // ordering.
                        List<MorphVariant> variantsOfType = cap.getUnlockedVariants().stream()
                            .filter(v -> v.getType() == currentType)
                            .sorted(Comparator.comparing(MorphVariant::getDisplayName))
                            .toList();
                        if (!variantsOfType.isEmpty()) {
                            int currentVarIndex = -1;
                            if (currentVariant != null) {
                                for (int i = 0; i < variantsOfType.size(); i++) {
                                    if (variantsOfType.get(i).equals(currentVariant)) {
                                        currentVarIndex = i;
                                        break;
                                    }
                                }
                            }
                            
                            int nextVarIndex;
                            if (currentVarIndex == -1) {
                                // No variant selected, start with first (next) or last (previous)
                                nextVarIndex = nextPressed ? 0 : variantsOfType.size() - 1;
                            } else {
                                if (nextPressed) {
                                    nextVarIndex = (currentVarIndex + 1) % variantsOfType.size();
                                } else {
                                    // Adding the size before the modulo keeps the index
                                    // non-negative: from index 0 of 3 variants, (0 - 1 + 3) % 3 =
                                    // 2.
                                    nextVarIndex = (currentVarIndex - 1 + variantsOfType.size()) % variantsOfType.size();
                                }
                            }
                            
                            MorphVariant nextVariant = variantsOfType.get(nextVarIndex);
                            // Apply locally for instant feedback
                            cap.setCurrentMorph(currentType);
                            cap.setCurrentVariant(nextVariant);
                            lastVariantPerType.put(currentType, nextVariant);
                            // Variant change reuses the same morph entity - refresh cached
                            // render state so the new variant appears.
                            RenderHandler.resetCache();
                            // Server sync
                            NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(player.m_19879_(), player.m_20148_(), nextVariant));
                            player.m_5496_(SoundEvents.f_11871_, 0.5f, 1.5f);
                            player.m_5661_(
                                Component.m_237110_("morph.message.variant_switched", nextVariant.getDisplayName()),
                                true
                            );
                            LOGGER.info("Switched to variant: {}", nextVariant.getDisplayName());
                            // Returning here stops the same key press from also driving mob or
                            // player-morph navigation below, which would otherwise change morph
                            // again in the same tick.
                            return;
                        } else {
                            // No unlocked variants for this morph; show feedback
                            player.m_5661_(
                                Component.m_237115_("morph.message.no_variants"), true);
                        }
                    }
            }

            // Morph navigation: cycle unlocked mob morphs while not in a player morph.
            // Ctrl is reserved for variant cycling above, so it is excluded here.
            Set<EntityType<?>> morphsSet = cap.getUnlockedMorphs();
            // Order comes from the unlocked set's iteration order, so the cycling sequence is only
            // as stable as that set's ordering.
            List<EntityType<?>> morphs = new ArrayList<>(morphsSet);
            if (!morphs.isEmpty()) {
                EntityType<?> navCurrentMorph = cap.getCurrentMorph();
                // indexOf gives -1 when not morphed or when the current morph is not unlocked;
                // next then wraps to 0 and previous to the last entry (index 3 of 4 morphs).
                int currentIndex = navCurrentMorph != null ? morphs.indexOf(navCurrentMorph) : -1;
                
                // Next morph (no Shift, no Ctrl, not in a player morph)
                if (nextPressed && !player.m_6144_() && !Screen.m_96637_() && cap.getCurrentPlayerMorph() == null) {
                    int nextIndex = (currentIndex + 1) % morphs.size();
                    EntityType<?> nextMorph = morphs.get(nextIndex);
                    // A transition starts only when the morph really changes; with a single
                    // unlocked morph next equals current and none is started.
                    if (navCurrentMorph != null && !navCurrentMorph.equals(nextMorph)) {
                        MorphTransition.start(player.m_20148_(), navCurrentMorph, cap.getCurrentVariant());
                    } else if (navCurrentMorph == null) {
                        // Not morphed: transition out of the player's own form.
                        startTransitionFromCurrent(player, cap, null);
                    }
                    // The current morph is set before selectBestVariant so the capability already
                    // holds the new type when the variant is chosen.
                    cap.setCurrentMorph(nextMorph);
                    // Select a variant of this type if any and update server and remembrance
                    MorphVariant nextVariant = selectBestVariant(cap, nextMorph);
                    if (nextVariant != null) {
                        cap.setCurrentVariant(nextVariant);
                        lastVariantPerType.put(nextMorph, nextVariant);
                    }
                    RenderHandler.resetCache();
                    // The packet carries the variant when one was chosen, otherwise just the type.
                    NetworkHandler.CHANNEL.sendToServer(nextVariant != null
                        ? new SyncMorphPacket(player.m_19879_(), player.m_20148_(), nextVariant)
                        : new SyncMorphPacket(player.m_19879_(), player.m_20148_(), nextMorph));
                    player.m_5661_(
                        Component.m_237110_("morph.message.morphed_into",
                            nextVariant != null ? nextVariant.getDisplayName() : CobblemonSupport.nameOrFallback(nextMorph, nextMorph.m_20676_().getString())),
                        true
                    );
                    LOGGER.info("Next morph: {}", nextMorph);
                }
                
                // Previous morph (no Shift, no Ctrl, not in a player morph)
                if (prevPressed && !player.m_6144_() && !Screen.m_96637_() && cap.getCurrentPlayerMorph() == null) {
                    int prevIndex = currentIndex < 0 ? morphs.size() - 1 : (currentIndex - 1 + morphs.size()) % morphs.size();
                    EntityType<?> prevMorph = morphs.get(prevIndex);
                    if (navCurrentMorph != null && !navCurrentMorph.equals(prevMorph)) {
                        MorphTransition.start(player.m_20148_(), navCurrentMorph, cap.getCurrentVariant());
                    } else if (navCurrentMorph == null) {
                        // Not morphed: transition out of the player's own form.
                        startTransitionFromCurrent(player, cap, null);
                    }
                    cap.setCurrentMorph(prevMorph);
                    // Select a variant of this type if any and update server and remembrance
                    MorphVariant prevVariant = selectBestVariant(cap, prevMorph);
                    if (prevVariant != null) {
                        cap.setCurrentVariant(prevVariant);
                        lastVariantPerType.put(prevMorph, prevVariant);
                    }
                    RenderHandler.resetCache();
                    NetworkHandler.CHANNEL.sendToServer(prevVariant != null
                        ? new SyncMorphPacket(player.m_19879_(), player.m_20148_(), prevVariant)
                        : new SyncMorphPacket(player.m_19879_(), player.m_20148_(), prevMorph));
                    player.m_5661_(
                        Component.m_237110_("morph.message.morphed_into",
                            prevVariant != null ? prevVariant.getDisplayName() : CobblemonSupport.nameOrFallback(prevMorph, prevMorph.m_20676_().getString())),
                        true
                    );
                    LOGGER.info("Previous morph: {}", prevMorph);
                }
            }
            
            Set<PlayerMorphData> playerMorphsSet = cap.getUnlockedPlayerMorphs();
            List<PlayerMorphData> playerMorphs = new ArrayList<>(playerMorphsSet);
            if (!playerMorphs.isEmpty()) {
                PlayerMorphData currentPlayerMorph = cap.getCurrentPlayerMorph();
                int currentPlayerIndex = -1;
                if (currentPlayerMorph != null) {
                    for (int i = 0; i < playerMorphs.size(); i++) {
                        // Player morphs are matched by player UUID rather than equals, so a morph
                        // whose other fields differ still counts as the current one.
                        if (playerMorphs.get(i).getPlayerUUID().equals(currentPlayerMorph.getPlayerUUID())) {
                            currentPlayerIndex = i;
                            break;
                        }
                    }
                }
                
                // Player morph navigation: Shift held, or already in a player morph; no Ctrl
                boolean playerActiveNow = cap.getCurrentPlayerMorph() != null;
                // Player-morph navigation fires with Shift held or while already in a player
                // morph; the mob navigation above requires neither, so a press goes to only one of
                // them, except that Shift with no player morphs unlocked does nothing.
                boolean playerNext = nextPressed && !Screen.m_96637_() && (player.m_6144_() || playerActiveNow);
                boolean playerPrev = prevPressed && !Screen.m_96637_() && (player.m_6144_() || playerActiveNow);
                if (playerNext) {
                    int nextIndex = (currentPlayerIndex + 1) % playerMorphs.size();
                    PlayerMorphData nextPlayer = playerMorphs.get(nextIndex);
                    if (currentPlayerMorph != null && !currentPlayerMorph.equals(nextPlayer)) {
                        MorphTransition.start(player.m_20148_(), currentPlayerMorph);
                    } else if (currentPlayerMorph == null) {
                        // Not in a player morph: transition out of the current form.
                        startTransitionFromCurrent(player, cap, cap.getCurrentMorph());
                    }
                    cap.setCurrentPlayerMorph(nextPlayer);
                    RenderHandler.resetCache();
                    NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(player.m_19879_(), player.m_20148_(), nextPlayer));
                    player.m_5661_(
                        Component.m_237110_("morph.message.morphed_into", nextPlayer.getPlayerName()),
                        true
                    );
                    LOGGER.info("Next player morph: {}", nextPlayer.getPlayerName());
                }
                
                // Previous player morph
                if (playerPrev) {
                    // Same wrap as the mob cycle: with no current player morph the index is -1, so
                    // next picks 0 and previous picks the last entry, n - 1.
                    int prevIndex = currentPlayerIndex < 0 ? playerMorphs.size() - 1 : (currentPlayerIndex - 1 + playerMorphs.size()) % playerMorphs.size();
                    PlayerMorphData prevPlayer = playerMorphs.get(prevIndex);
                    if (currentPlayerMorph != null && !currentPlayerMorph.equals(prevPlayer)) {
                        MorphTransition.start(player.m_20148_(), currentPlayerMorph);
                    } else if (currentPlayerMorph == null) {
                        // Not in a player morph: transition out of the current form.
                        startTransitionFromCurrent(player, cap, cap.getCurrentMorph());
                    }
                    cap.setCurrentPlayerMorph(prevPlayer);
                    RenderHandler.resetCache();
                    NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(player.m_19879_(), player.m_20148_(), prevPlayer));
                    player.m_5661_(
                        Component.m_237110_("morph.message.morphed_into", prevPlayer.getPlayerName()),
                        true
                    );
                    LOGGER.info("Previous player morph: {}", prevPlayer.getPlayerName());
                }
            }

            // Ability key: send a press packet once when the key goes down
            UUID uuid = player.m_20148_();
            // Edge detection: the press packet and animation are sent once on the tick the key
            // goes down; holding keeps the flag true until release resets it.
            boolean wasDown = abilityKeyWasDownMap.getOrDefault(uuid, false);
            if (KeyBindings.ABILITY_KEY.m_90857_()) {
                if (!wasDown) {
                    NetworkHandler.CHANNEL.sendToServer(new AbilityKeyPressedPacket(true));
                    // Start the client-side ability animation right away
                    ModdedMorphAnimationBridge.markAbilityPressed(player.m_19879_());
                    abilityKeyWasDownMap.put(uuid, true);
                }
            } else {
                abilityKeyWasDownMap.put(uuid, false);
            }

            // Claw-grab drop: with a claw-grab morph, an empty main hand, no screen open and the
            // drop key pressed while not pointing at an entity, ask the server to drop the carried
            // item. Sent on the rising edge only.
            EntityType<?> grabMorph = cap.getCurrentMorph();
            boolean grabberNow = grabMorph != null && MorphCommonEventHandler.canClawGrab(grabMorph);
            boolean dropDown = grabberNow
                && player.m_21205_().m_41619_()
                && mc.f_91080_ == null
                && mc.f_91066_.f_92095_.m_90857_();
            // Stores this tick's drop state so only the rising edge sends the drop packet; the
            // state is cleared whenever any condition in dropDown stops holding.
            boolean dropWas = dragonDropWasHeld.getOrDefault(uuid, false);
            if (dropDown && !dropWas) {
                HitResult hit = mc.f_91077_;
                // Pointing at an entity leaves the drop key to its normal use, so no drop packet
                // is sent then.
                boolean pointedAtEntity = hit instanceof EntityHitResult;
                if (!pointedAtEntity) {
                    NetworkHandler.CHANNEL.sendToServer(new DragonGrabDropPacket());
                }
            }
            dragonDropWasHeld.put(uuid, dropDown);
        });
    }

    private static boolean isDragonMorphType(EntityType<?> type) {
        if (type == null) return false;
        String path = ForgeRegistries.ENTITY_TYPES.getKey(type).m_135815_();
        return path.equals("fire_dragon") || path.equals("ice_dragon") || path.equals("lightning_dragon");
    }

    /**
     * Returns null when the type has no variant support, no unlocked variant, or any throwable
     * occurs; otherwise prefers the remembered variant, then the current one, then the first by
     * display name.
     */
    private static MorphVariant selectBestVariant(IMorphCapability cap, EntityType<?> type) {
        try {
            // Only types that actually support variants
            if (!MorphVariant.supportsVariants(type)) return null;
            // Collect all unlocked variants for this type
            List<MorphVariant> variantsOfType = cap.getUnlockedVariants().stream()
                    .filter(v -> v.getType() == type)
                    .sorted(Comparator.comparing(MorphVariant::getDisplayName))
                    .toList();
            if (variantsOfType.isEmpty()) {
                return null;
            }

            // Prefer remembered selection
            MorphVariant remembered = lastVariantPerType.get(type);
            // A remembered variant is used only while it is still unlocked.
            if (remembered != null && variantsOfType.contains(remembered)) {
                return remembered;
            }

            // Prefer current variant if it is for the same type and still unlocked
            MorphVariant cv = cap.getCurrentVariant();
            if (cv != null && cv.getType() == type && variantsOfType.contains(cv)) {
                return cv;
            }

            // Fallback: first unlocked variant
            return variantsOfType.get(0);
        } catch (Throwable t) {
            return null;
        }
    }

    private static void playMorphSound(Player player, EntityType<?> morphType) {
        if (morphType == EntityType.f_20558_) {
            player.m_5496_(SoundEvents.f_11837_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20566_) {
            player.m_5496_(SoundEvents.f_11851_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20551_) {
            player.m_5496_(SoundEvents.f_11702_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20453_) {
            player.m_5496_(SoundEvents.f_11922_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20496_) {
            player.m_5496_(SoundEvents.f_12554_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20492_) {
            player.m_5496_(SoundEvents.f_12509_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20499_) {
            player.m_5496_(SoundEvents.f_12625_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20553_) {
            player.m_5496_(SoundEvents.f_11792_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20457_) {
            player.m_5496_(SoundEvents.f_11971_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20510_) {
            player.m_5496_(SoundEvents.f_12233_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20557_) {
            player.m_5496_(SoundEvents.f_11830_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20520_) {
            player.m_5496_(SoundEvents.f_12341_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20555_) {
            player.m_5496_(SoundEvents.f_11750_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20501_) {
            player.m_5496_(SoundEvents.f_12598_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20524_) {
            player.m_5496_(SoundEvents.f_12423_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20479_) {
            player.m_5496_(SoundEvents.f_12432_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20554_) {
            player.m_5496_(SoundEvents.f_12432_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20549_) {
            player.m_5496_(SoundEvents.f_11731_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20550_) {
            player.m_5496_(SoundEvents.f_11691_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20508_) {
            player.m_5496_(SoundEvents.f_12188_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20509_) {
            player.m_5496_(SoundEvents.f_12228_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20559_) {
            player.m_5496_(SoundEvents.f_11799_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20480_) {
            player.m_5496_(SoundEvents.f_12438_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20490_) {
            player.m_5496_(SoundEvents.f_12530_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20514_) {
            player.m_5496_(SoundEvents.f_12280_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20507_) {
            player.m_5496_(SoundEvents.f_12179_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20452_) {
            player.m_5496_(SoundEvents.f_11944_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20517_) {
            player.m_5496_(SoundEvents.f_12297_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20466_) {
            player.m_5496_(SoundEvents.f_12092_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20488_) {
            player.m_5496_(SoundEvents.f_12092_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20518_) {
            player.m_5496_(SoundEvents.f_12363_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20513_) {
            player.m_5496_(SoundEvents.f_12307_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20568_) {
            player.m_5496_(SoundEvents.f_11861_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20493_) {
            player.m_5496_(SoundEvents.f_12576_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20459_) {
            player.m_5496_(SoundEvents.f_12048_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20495_) {
            player.m_5496_(SoundEvents.f_12548_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20526_) {
            player.m_5496_(SoundEvents.f_12388_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20468_) {
            player.m_5496_(SoundEvents.f_12112_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20521_) {
            player.m_5496_(SoundEvents.f_12407_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20455_) {
            player.m_5496_(SoundEvents.f_11999_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20563_) {
            player.m_5496_(SoundEvents.f_11878_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_147035_) {
            player.m_5496_(SoundEvents.f_144163_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_147039_) {
            player.m_5496_(SoundEvents.f_144064_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_217012_) {
            player.m_5496_(SoundEvents.f_215690_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20489_) {
            player.m_5496_(SoundEvents.f_12526_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20511_) {
            player.m_5496_(SoundEvents.f_12239_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20512_) {
            player.m_5496_(SoundEvents.f_12301_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20456_) {
            player.m_5496_(SoundEvents.f_11956_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20500_) {
            player.m_5496_(SoundEvents.f_12592_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20482_) {
            player.m_5496_(SoundEvents.f_12458_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20531_) {
            player.m_5496_(SoundEvents.f_12610_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20494_) {
            player.m_5496_(SoundEvents.f_12582_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20505_) {
            player.m_5496_(SoundEvents.f_12173_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_217015_) {
            player.m_5496_(SoundEvents.f_215771_, 0.6f, 1.2f);
        }
    }

    /**
     * Start a transition from whatever the player is currently morphed as (mob, player,
     * or nothing), preferring the supplied fallback mob type when given.
     */
    private static void startTransitionFromCurrent(Player player, IMorphCapability cap, EntityType<?> fallbackMob) {
        // A non-null fallback mob wins over the current state; otherwise mob morph, then player
        // morph, then the player's own profile.
        EntityType<?> mob = fallbackMob != null ? fallbackMob : cap.getCurrentMorph();
        if (mob != null) {
            MorphTransition.start(player.m_20148_(), mob, cap.getCurrentVariant());
        } else if (cap.getCurrentPlayerMorph() != null) {
            MorphTransition.start(player.m_20148_(), cap.getCurrentPlayerMorph());
        } else {
            MorphTransition.start(
                player.m_20148_(), new PlayerMorphData(
                    player.m_20148_(), player.m_36316_().getName()));
        }
    }

    private static void playAmbientSound(Player player, EntityType<?> morphType) {
        // These two types get no repeating ambient sound
        if (morphType == EntityType.f_20496_ || morphType == EntityType.f_217015_) {
            return;
        }
        // Use the same morph-specific sound mapping
        playMorphSound(player, morphType);
    }

    // Clear the animation state for the given entity
    public static void clearAnimationCache(int entityId) {
        MorphAnimationTickHandler.clearPlayer(entityId);
        ModdedMorphAnimationBridge.clearPlayer(entityId);
    }

    /**
     * Flags are set to false rather than removed, so later edge checks see the key as released.
     */
    public static void clearPlayer(UUID uuid) {
        lastAmbientSoundTime.remove(uuid);
        nextAmbientSoundDelayTicks.remove(uuid);
        lastMorphTypeForSound.remove(uuid);
        abilityKeyWasDownMap.put(uuid, false);
        lastStepSoundTime.remove(uuid);
        dragonDropWasHeld.put(uuid, false);
    }

    @SubscribeEvent
    public static void onViewRender(RenderLevelStageEvent event) {
        // Runs once per frame at this render stage only; other stages return at once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) return;
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null) return;

        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morphType = cap.getCurrentMorph();
            if (morphType == null) return;

            // JSON-driven ability lookup
            Set<MorphAbility> abilities = MorphDataCache.abilitiesOf(
                morphType, player.m_9236_());
            // A null ability set means no data for this type, and nothing is done.
            if (abilities == null) return;

            // Night vision: no client-side effect is applied here
            if (abilities.contains(MorphAbility.NIGHT_VISION)) {
                if (mc.f_91063_ != null) {
                }
            }
        });
    }
}
