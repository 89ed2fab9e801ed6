/*
 * Registers the /morph command tree and carries out each subcommand by changing the player's morph
 * capability on the server, telling clients about the change, and calling the MorphManager,
 * McaSupport, CobblemonSupport and BiomassHandler helpers. Most state-changing handlers follow the
 * same order: update the capability, send SyncMorphPacket to tracking clients and the player, send
 * SyncUnlockedMorphsPacket to the player alone, and in most cases finish with
 * MorphAttributeHandler.applyMorphImmediately. When a player-morph target is not online, the name
 * is resolved through HTTP lookups on a background thread, and the result is then applied back on
 * the server thread. Static state is limited to a lazily built cache of living entity ids for tab
 * completion and one shared HttpClient.
 */
package morph;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Morph Command - Interactive Menu System
 * 
 * Commands:
 * /morph transform <mobid>         : Morph into mob
 * /morph transform <mobid> baby    : Baby version
 * /morph transform <mobid> v=<id>  : Specific variant
 * /morph transform player <name>   : Transform into another player
 * /morph transform player          : Clear player morph (back to yourself)
 * /morph menu del <mob>            : Remove from menu
 * /morph menu del player <name>    : Remove a player from the player menu
 * /morph menu del all              : Remove all from menu
 * /morph menu add <mob>            : Add mob to menu
 * /morph menu add player <name>    : Add a player to the player menu (nametag morph)
 * /morph menu add all              : Add all mobs to menu
 * /morph menu list                 : List menu morphs
 * /morph clear                     : Clear current morph
 * /morph biomass                   : Show biomass status
 * /morph upgrade <type>            : Buy upgrade with biomass
 */
public class MorphCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger("Morphosof");

    /**
     * Lazily built set of registry id strings for entity types whose m_20615_ result for a level
     * is a LivingEntity. getLivingEntityIds fills it on first use, suggestMobs reads it, and
     * clearCache sets it back to null so the next suggestion request rebuilds it. Because it is
     * static, one set serves every player and every level.
     */
    private static Set<String> cachedLivingEntityIds = null;
    /**
     * Shared by fetchUUIDFromMojang and fetchProfileFromSession. Connecting gives up after 5
     * seconds. The NORMAL policy follows redirects except from https to http. Each request also
     * carries the 8-second overall timeout set in apiRequest.
     */
    private static final HttpClient API_CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /**
     * Resolve a user supplied mob id ("namespace:mob" or shorthand "mob")
     * to an {@link EntityType}. Surrounding whitespace is ignored and a
     * missing namespace falls back to "minecraft".
     */
    private static Optional<EntityType<?>> resolveEntityType(String rawId) {
        // Null or blank input gives an empty Optional, and every caller turns that into the
        // invalid_mob_id reply.
        if (rawId == null) return Optional.empty();
        String s = rawId.trim();
        if (s.isEmpty()) return Optional.empty();
        // Trimming first means surrounding spaces never reach the parser, so ' minecraft:zombie '
        // is looked up exactly like 'minecraft:zombie'.
        ResourceLocation rl = ResourceLocation.m_135820_(s);
        // The retry happens only when the first parse gave null and the text has no colon. Text
        // that already names a namespace is never rewritten, so a namespaced id that fails to
        // parse stays empty. For example, if 'zombie' does not parse, 'minecraft:zombie' is tried
        // next.
        if (rl == null && !s.contains(":")) {
            // Shorthand without namespace -> assume the default namespace.
            rl = ResourceLocation.m_135820_("minecraft:" + s);
        }
        if (rl == null) return Optional.empty();
        // ofNullable turns a null registry answer into an empty Optional, so callers only need
        // orElse(null) and a null check.
        return Optional.ofNullable(ForgeRegistries.ENTITY_TYPES.getValue(rl));
    }

    /**
     * Builds the whole tree in one register call, and the requires predicate on the root is the
     * single gate for every subcommand. Registering a literal whose name already exists under the
     * same parent (transform, menu, del, add) makes Brigadier merge its children into the existing
     * node. That is how one 'transform' node holds both the greedy mob argument and the 'player'
     * literal, and how 'del' and 'add' each hold a greedy argument beside an 'all' literal.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("morph")
                .requires(source -> source.m_6761_(2))

                // === TRANSFORM COMMANDS ===
                .then(Commands.m_82127_("transform")
                        .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                                .suggests((context, builder) -> suggestMobs(context, builder))
                                .executes(MorphCommand::executeTransform)))

                // === TRANSFORM PLAYER (clear, or named target) ===
                .then(Commands.m_82127_("transform")
                        .then(Commands.m_82127_("player")
                                .executes(MorphCommand::executeTransformPlayer)
                                .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> suggestPlayers(context, builder))
                                        .executes(MorphCommand::executeTransformPlayerNamed))))

                // === MENU DEL COMMANDS ===
                .then(Commands.m_82127_("menu")
                        .then(Commands.m_82127_("del")
                                .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> suggestMobs(context, builder))
                                        .executes(MorphCommand::executeMenuDel)))
                        .then(Commands.m_82127_("del")
                                .then(Commands.m_82127_("all")
                                        .executes(MorphCommand::executeMenuDelAll))))

                // === MENU ADD COMMANDS ===
                .then(Commands.m_82127_("menu")
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                                        .suggests((context, builder) -> suggestMobs(context, builder))
                                        .executes(MorphCommand::executeMenuAdd)))
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82127_("all")
                                        .executes(MorphCommand::executeMenuAddAll))))

                // === MENU LIST ===
                .then(Commands.m_82127_("menu")
                        .then(Commands.m_82127_("list")
                                .executes(MorphCommand::executeMenuList)))

                // === CLEAR ===
                .then(Commands.m_82127_("clear")
                        .executes(MorphCommand::executeClear))

                // === BIOMASS STATUS ===
                .then(Commands.m_82127_("biomass")
                        .executes(MorphCommand::executeBiomass))

                // === MCA (Minecraft Comes Alive) villager morphs ===
                .then(Commands.m_82127_("mca")
                        // /morph mca add [radius] — unlock every MCA villager
                        //   within 64 blocks by default, or within the given
                        //   radius (e.g. /morph mca add 96).
                        .then(Commands.m_82127_("add")
                                .executes(ctx -> executeMcaAdd(ctx, 64))
                                .then(Commands.m_82127_("name")
                                        .then(Commands.m_82129_("text", StringArgumentType.greedyString())
                                                .executes(MorphCommand::executeMcaAddName)))
                                .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 512))
                                        .executes(ctx -> executeMcaAdd(ctx,
                                                IntegerArgumentType.getInteger(ctx, "radius")))))
                        // /morph mca list — show MCA villagers in your menu
                        .then(Commands.m_82127_("list")
                                .executes(MorphCommand::executeMcaList))
                        // /morph mca clear — remove every MCA villager from menu
                        .then(Commands.m_82127_("clear")
                                .executes(MorphCommand::executeMcaClear))
                        // /morph mca transform <name> — morph into the MCA
                        //   villager whose name contains the text.
                        .then(Commands.m_82127_("transform")
                                .then(Commands.m_82129_("text", StringArgumentType.greedyString())
                                        .executes(MorphCommand::executeMcaTransform)))
                        // /morph mca identity — show the current identity
                        //   (who relationship actions target).
                        .then(Commands.m_82127_("identity")
                                .executes(MorphCommand::executeMcaIdentity))
                        // /morph mca status — show your relationship with the
                        //   villager you're looking at (or the nearest one).
                        .then(Commands.m_82127_("status")
                                .executes(MorphCommand::executeMcaStatus))
                        // /morph mca hearts <amount> — set hearts with the
                        //   villager you're looking at (or the nearest one).
                        .then(Commands.m_82127_("hearts")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0, 100))
                                        .executes(MorphCommand::executeMcaHearts))))
                // /morph upgrade <capacity|absorption|regen> — buy a biomass upgrade.
                .then(Commands.m_82127_("upgrade")
                        .then(Commands.m_82129_("type", StringArgumentType.string())
                                .suggests((ctx, builder) -> {
                                    // These are fixed suggestions only. executeUpgrade lowercases
                                    // and validates whatever word arrives, so any other text ends
                                    // in the invalid_upgrade reply.
                                    builder.suggest("capacity");
                                    builder.suggest("absorption");
                                    builder.suggest("regen");
                                    return builder.buildFuture();
                                })
                                .executes(MorphCommand::executeUpgrade))));
    }

    /**
     * Handles /morph transform <text>. The greedy argument carries the mob id plus optional
     * modifier words, so this method splits the text itself. It also accepts 'player' text that
     * reached the greedy argument rather than the player literal, for example text whose letter
     * case differs from the literal.
     */
    private static int executeTransform(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            String id = StringArgumentType.getString(context, "mob");

            // A bare 'player' in any letter case means 'back to yourself' and reuses the clear
            // path, including its reply.
            if (id.equalsIgnoreCase("player")) {
                return executeTransformPlayer(context);
            }

            String idLower = id.toLowerCase(Locale.ROOT);
            // The length check requires at least one character after the seven-character 'player '
            // prefix. The rest is trimmed, so 'player   Steve' targets 'Steve'.
            if (idLower.startsWith("player ") && id.length() > 7) {
                String targetName = id.substring(7).trim();
                return executeTransformIntoPlayer(context, targetName);
            }

            if (id == null || id.trim().isEmpty()) {
                context.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            // The text is split on runs of whitespace. The first token is the mob id and the rest
            // are modifiers. For example, 'wolf baby v=3' gives mobId 'wolf', isBaby true and
            // variantId '3'. Unrecognised words are ignored, and a later v= overrides an earlier
            // one.
            String[] parts = id.trim().split("\\s+");
            String mobId = parts[0];

            boolean tempIsBaby = false;
            String tempVariantId = null;

            for (int i = 1; i < parts.length; i++) {
                String part = parts[i].toLowerCase(Locale.ROOT);
                if (part.equals("baby")) {
                    tempIsBaby = true;
                } else if (part.startsWith("v=")) {
                    // The variant id is lowercased along with its token, so 'v=RED' stores 'red'.
                    // 'v=' with nothing after it yields an empty string: that still takes the
                    // variant path below but writes no Variant key.
                    tempVariantId = part.substring(2);
                }
            }

            // Final copies exist so the capability lambda below can capture them, because lambdas
            // may only capture effectively final locals.
            final boolean isBaby = tempIsBaby;
            final String variantId = tempVariantId;

            // Resolve entity type (namespace optional + trim)
            EntityType<?> type = resolveEntityType(mobId).orElse(null);
            if (type == null) {
                // Unknown ids are reported instead of falling back to another entity.
                context.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            // The disabled-mob check uses the canonical registry key, so 'zombie' and
            // 'minecraft:zombie' hit the same config entry. A disabled mob gets cannot_morph
            // through the normal feedback channel rather than as an error, and the result is 0.
            String fullMobId = ForgeRegistries.ENTITY_TYPES.getKey(type).toString();
            if (Config.isMobDisabled(fullMobId)) {
                context.getSource().m_288197_(() -> Component.m_237115_("morph.command.cannot_morph"), false);
                return 0;
            }

            MorphEvent.Morph morphEvent = new MorphEvent.Morph(player, type);
            // Other listeners can cancel MorphEvent.Morph. Forge's post returns true when the
            // event was cancelled, and the command then stops with 0 and no reply, before any
            // change to the capability.
            if (MinecraftForge.EVENT_BUS.post(morphEvent)) {
                return 0;
            }

            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // NBT for a variant request holds IsBaby as a boolean. Variant is stored as an int
                // when the id parses as one, otherwise as the raw string. For example, 'v=3'
                // stores int 3 and 'v=red' stores string 'red'. A plain morph leaves the tag empty
                // and never uses it.
                CompoundTag variantNbt = new CompoundTag();
                if (isBaby) variantNbt.m_128379_("IsBaby", true);
                if (variantId != null && !variantId.isEmpty()) {
                    try {
                        variantNbt.m_128405_("Variant", Integer.parseInt(variantId));
                    } catch (NumberFormatException e) {
                        variantNbt.m_128359_("Variant", variantId);
                    }
                }

                // applyMorph runs before the unlock and current-morph updates below. The sync
                // packets are built only after all of those updates, so clients receive the final
                // unlocked lists and current morph.
                MorphManager.applyMorph(player, type);
                MorphVariant createdVariant = null;

                // For normal morphs (no baby/variant), just unlock basic type
                // For special variants, add to unlockedVariants
                if (!isBaby && variantId == null) {
                    if (!cap.hasUnlocked(type)) {
                        cap.unlock(type);
                    }
                } else {
                    // Create and unlock the variant
                    createdVariant = new MorphVariant(type, variantNbt);
                    cap.unlockVariant(createdVariant);
                    // Set current variant
                    cap.setCurrentVariant(createdVariant);
                }

                cap.setCurrentMorph(type);
                // Tracking clients and the player receive either the variant or the bare type,
                // matching whichever was set above. The unlocked-list packet goes to the player
                // alone, because only their menu changed.
                if (createdVariant != null) {
                    NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new SyncMorphPacket(player.m_19879_(), player.m_20148_(), createdVariant));
                } else {
                     NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new SyncMorphPacket(player.m_19879_(), player.m_20148_(), type));
                }
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncUnlockedMorphsPacket(
                        cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));

                // Attribute effects are applied last, after the capability already reflects the
                // new morph.
                MorphAttributeHandler.applyMorphImmediately(player);
            });

            // The reply echoes the id as typed plus markers, for example 'wolf [Baby] [v=3]', not
            // the resolved registry id.
            String suffix = (isBaby ? " [Baby]" : "") + (variantId != null ? " [v=" + variantId + "]" : "");
            context.getSource().m_288197_(() -> Component.m_237110_("morph.command.transform_success", mobId + suffix), false);
            return 1;
        } catch (Exception e) {
            // Any exception in the handler becomes a morph.command.error reply with the exception
            // message and result 0. Every other handler in this class ends the same way.
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * Clears the current morph. The success message appears only when the capability was present,
     * but the command reports 1 either way.
     */
    private static int executeTransformPlayer(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            // A one-element array lets the lambda set the flag, because captured locals must be
            // effectively final.
            boolean[] success = {false};
            
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                MorphManager.removeMorph(player);
                cap.clearMorph();
                success[0] = true;
                // In this class, clearing a morph is sent to clients as a SyncMorphPacket carrying
                // a null EntityType. The cast picks that constructor among the overloads.
                NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new SyncMorphPacket(player.m_19879_(), player.m_20148_(), (EntityType<?>) null));
            });

            if (success[0]) {
                context.getSource().m_288197_(() -> Component.m_237115_("morph.command.transform_player_success"), false);
            }
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * An online target is morphed at once with its own profile. Otherwise the work moves to
     * lookupOfflineAsync, and the command returns 1 before the outcome is known. The outcome
     * reaches the player later as a message.
     */
    private static int executeTransformIntoPlayer(CommandContext<CommandSourceStack> context, String targetName) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            ServerPlayer target = findOnlinePlayer(context, targetName);
            if (target != null) {
                // Uses the online target's UUID, display name and GameProfile, so no web request
                // is needed on this path.
                applyPlayerMorph(player, target.m_20148_(), target.m_7755_().getString(), target.m_36316_());
                player.m_5496_(SoundEvents.f_11852_, 1.0f, 1.0f);
                context.getSource().m_288197_(() -> Component.m_237110_("morph.command.player_transform_success", target.m_7755_().getString()), false);
                return 1;
            }
            // Offline player: profile/UUID resolution is blocking network I/O,
            // so do it off the server thread and morph once it is resolved.
            lookupOfflineAsync(player, targetName, true);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    private static int executeTransformPlayerNamed(CommandContext<CommandSourceStack> context) {
        // Branch for a name under the player literal. The greedy text goes straight into the same
        // online-then-offline logic as the greedy transform path.
        return executeTransformIntoPlayer(context, StringArgumentType.getString(context, "name"));
    }

    /** Live online player by display-name match, or null. */
    private static ServerPlayer findOnlinePlayer(CommandContext<CommandSourceStack> context, String targetName) {
        // Matches the whole display name, ignoring case, after trimming. The first player in the
        // list order wins. Blank names return null without scanning.
        if (targetName == null || targetName.trim().isEmpty()) return null;
        String targetLower = targetName.trim().toLowerCase(Locale.ROOT);
        for (ServerPlayer online : context.getSource().m_81377_().m_6846_().m_11314_()) {
            if (online.m_7755_().getString().toLowerCase(Locale.ROOT).equals(targetLower)) {
                return online;
            }
        }
        return null;
    }

    /**
     * Resolve an offline player (UUID + game profile) off the server thread and
     * then, back on the server thread, either apply the morph (morphNow=true) or
     * register them as a morph-menu entry (morphNow=false). Nothing is applied
     * if the requesting player disconnected during the lookup.
     */
    private static void lookupOfflineAsync(final ServerPlayer player, final String targetName, final boolean morphNow) {
        // Blank names are rejected up front with the invalid_mob_id message, and nothing is
        // scheduled off-thread.
        if (targetName == null || targetName.trim().isEmpty()) {
            player.m_5661_(Component.m_237115_("morph.command.invalid_mob_id"), true);
            return;
        }
        final String cleanName = targetName.trim();
        // Tell the player the lookup is running.
        player.m_5661_(Component.m_237110_("morph.command.lookup", cleanName), true);

        // supplyAsync with no executor runs on the common fork-join pool, which keeps the blocking
        // HTTP calls off the server thread. The stage yields Object[]{UUID, GameProfile}. It
        // yields null only when even the offline fallback throws.
        CompletableFuture.supplyAsync(() -> {
            try {
                // Resolve the name to UUID via Mojang
                UUID realUUID = fetchUUIDFromMojang(cleanName);

                // When the profile API gives no UUID, because the name is unknown or the call
                // failed, the code falls back to the offline-mode UUID and a profile without a
                // textures property. The morph still goes ahead, just without a fetched skin.
                if (realUUID == null) {
                    LOGGER.info("Mojang UUID not found for {}, using offline UUID", cleanName);
                    UUID fallback = offlineUUID(cleanName);
                    return new Object[]{fallback, new GameProfile(fallback, cleanName)};
                } else {
                    LOGGER.info("Mojang UUID found: {} for {}", realUUID, cleanName);
                    // A failing session lookup does not throw here: fetchProfileFromSession
                    // returns a profile with an empty name. The name stored later is still
                    // cleanName either way.
                    GameProfile foundProfile = fetchProfileFromSession(realUUID);
                    LOGGER.info("Session profile fetched for {}: properties={}", cleanName, foundProfile.getProperties().containsKey("textures"));
                    return new Object[]{realUUID, foundProfile};
                }
            } catch (Exception e) {
                // Unexpected errors also fall back to the offline identity rather than leaving the
                // request unanswered.
                LOGGER.error("Player morph lookup failed for: {}", cleanName, e);
                try {
                    UUID fallback = offlineUUID(cleanName);
                    return new Object[]{fallback, new GameProfile(fallback, cleanName)};
                } catch (Exception ex) {
                    return null;
                }
            }
        }).thenAccept(result -> {
            // If the player no longer has a server reference, the result is dropped without any
            // message.
            MinecraftServer server = player.m_20194_();
            if (server == null) return;
            // Resume everything that touches the player on the server thread.
            server.execute(() -> {
                // Guard against the requester disconnecting while we were
                // fetching profiles off-thread.
                if (player.m_213877_() || player.f_8906_ == null) return;
                try {
                    // A null result means both the lookup and the offline fallback failed, so the
                    // player is told the name was not found.
                    if (result == null) {
                        player.m_5661_(Component.m_237110_("morph.command.player_not_found", cleanName), true);
                        return;
                    }
                    final UUID uuid = (UUID) result[0];
                    final GameProfile profile = (GameProfile) result[1];
                    // morphNow chooses between the transform path and the menu-add path. Both use
                    // the trimmed name as typed, not the name inside the fetched profile.
                    if (morphNow) {
                        applyPlayerMorph(player, uuid, cleanName, profile);
                        player.m_5496_(SoundEvents.f_11852_, 1.0f, 1.0f);
                        player.m_5661_(Component.m_237110_("morph.command.player_transform_success", cleanName), true);
                    } else {
                        addPlayerMorphToMenu(player, cleanName, uuid, profile);
                    }
                } catch (Exception e) {
                    // Errors while applying are logged and shown as player_not_found, because the
                    // command itself has long since returned 1.
                    LOGGER.error("Player morph apply failed for: {}", cleanName, e);
                    player.m_5661_(Component.m_237110_("morph.command.player_not_found", cleanName), true);
                }
            });
        });
    }

    // =====================================================================
    // MCA (Minecraft Comes Alive) villager morph commands
    // =====================================================================

    /**
     * Unlock every MCA villager within {@code radius} blocks as a morph-menu
     * variant (and its entity type, if not unlocked yet).
     */
    private static int executeMcaAdd(CommandContext<CommandSourceStack> context, int radius) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            // Every MCA subcommand except list and clear checks isMcaLoaded first. Those two only
            // read markers already stored in the capability's variant NBT.
            if (!McaSupport.isMcaLoaded()) {
                context.getSource().m_81352_(Component.m_237113_("§cMinecraft Comes Alive (MCA) kurulu degil."));
                return 0;
            }
            List<String> added = new ArrayList<>();
            int[] total = {0};
            // The scan runs before entering the capability lambda. The radius comes from the
            // command: 64 by default, or 1 to 512 when given.
            List<Entity> villagers = McaSupport.scanNearby(player.m_284548_(), player.m_20182_(), radius);
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                for (Entity villager : villagers) {
                    MorphVariant variant = McaSupport.variantFrom(villager);
                    // Entities that McaSupport cannot turn into a variant are skipped and not
                    // counted.
                    if (variant == null) continue;
                    // total counts every usable villager, while added lists only names that are
                    // new to the menu. A repeat run over the same area therefore reports the same
                    // total with no new names.
                    total[0]++;
                    if (!cap.hasUnlockedVariant(variant)) {
                        cap.unlockVariant(variant);
                        added.add(variant.getDisplayName());
                    } else {
                        cap.unlockVariant(variant);
                    }
                    // The villager's own entity type is also unlocked as a base morph, only if it
                    // is still missing.
                    if (!cap.hasUnlocked(villager.m_6095_())) {
                        cap.unlock(villager.m_6095_());
                    }
                }
                // One unlocked-list sync is sent after the loop, even when nothing changed.
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncUnlockedMorphsPacket(
                        cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
            });
            // Finding no usable villager is a failure reply that names the radius, with result 0.
            if (total[0] == 0) {
                context.getSource().m_81352_(Component.m_237113_("§eCevrede MCA koylusu bulunamadi (yaricap: " + radius + " blok)."));
                return 0;
            }
            // New names are joined with colour codes between them. For example, a total of 5 with
            // two new names gives a count line of 5 followed by both names. With no new names, a
            // short note replaces the list.
            final String summary = String.join("§7, §f", added);
            final int totalCount = total[0];
            context.getSource().m_288197_(() -> Component.m_237113_(
                "§a" + totalCount + " MCA koylusu menuye eklendi.§r"
                    + (added.isEmpty() ? " §7(yenisi yok)" : "\n§fYeni: §a" + summary)), false);
            player.m_5496_(SoundEvents.f_12509_, 0.8f, 1.0f);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * /morph mca add name <text> — adds every MCA villager within 256 blocks
     * whose display name contains {@code text} (case-insensitive).
     */
    private static int executeMcaAddName(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            if (!McaSupport.isMcaLoaded()) {
                context.getSource().m_81352_(Component.m_237113_("§cMinecraft Comes Alive (MCA) kurulu degil."));
                return 0;
            }
            // The argument is trimmed and lowercased once, and each villager's display name is
            // lowercased before the contains test. An all-space argument trims to empty, which
            // every name contains, so every villager in range matches.
            String text = StringArgumentType.getString(context, "text").trim().toLowerCase(Locale.ROOT);
            List<String> added = new ArrayList<>();
            int[] found = {0};
            List<Entity> villagers = McaSupport.scanNearby(
                player.m_284548_(), player.m_20182_(), 256.0);
            Set<String> seen = new HashSet<>();
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                for (Entity villager : villagers) {
                    if (!McaSupport.displayNameOf(villager).toLowerCase(Locale.ROOT).contains(text)) continue;
                    // Deduplicates by villager UUID, so an entity that shows up twice in the scan
                    // is counted once. The check comes before variantFrom, so a UUID whose variant
                    // was null is not tried again.
                    if (!seen.add(villager.m_20148_().toString())) continue;
                    MorphVariant variant = McaSupport.variantFrom(villager);
                    if (variant == null) continue;
                    found[0]++;
                    // isNew is read before unlockVariant, so the 'new' count reflects the menu as
                    // it was before this run.
                    boolean isNew = !cap.hasUnlockedVariant(variant);
                    cap.unlockVariant(variant);
                    if (!cap.hasUnlocked(villager.m_6095_())) cap.unlock(villager.m_6095_());
                    if (isNew) added.add(variant.getDisplayName());
                }
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncUnlockedMorphsPacket(
                        cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
            });
            if (found[0] == 0) {
                context.getSource().m_81352_(Component.m_237113_("§e\"" + text + "\" adina uyan MCA koylusu bulunamadi."));
                return 0;
            }
            final int count = found[0];
            // Reports matches and how many were new. For example, 3 matches of which 1 was already
            // in the menu reports 3 matched and 2 added.
            context.getSource().m_288197_(() -> Component.m_237113_(
                "§a" + count + " koylu eslesti§7, yeni eklenen: §f" + added.size()), false);
            player.m_5496_(SoundEvents.f_12509_, 0.8f, 1.0f);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /** /morph mca list — show the MCA villagers currently in the morph menu. */
    private static int executeMcaList(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            StringBuilder sb = new StringBuilder("\n§b=== MCA Morphlari ===\n");
            int[] count = {0};
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                for (MorphVariant v : cap.getUnlockedVariants()) {
                    // MCA entries are told apart from other variants only by
                    // McaSupport.isMcaVariantNbt on the stored NBT.
                    if (!McaSupport.isMcaVariantNbt(v.getNbtData())) continue;
                    count[0]++;
                    // Each line shows the running number, the variant name, its entity type's
                    // display name and the McaUUID string read from the NBT.
                    String uuid = v.getNbtData().m_128461_("McaUUID");
                    sb.append("§f").append(count[0]).append(". §a").append(v.getDisplayName())
                      .append(" §7[").append(v.getType().m_20676_().getString()).append("]")
                      .append(" §8").append(uuid).append("\n");
                }
            });
            // An empty list is answered through feedback, not as an error, but the result is still
            // 0.
            if (count[0] == 0) {
                context.getSource().m_288197_(() -> Component.m_237113_("§eMenude MCA koylusu yok. §7/morph mca add"), false);
                return 0;
            }
            sb.append("§b=====================");
            context.getSource().m_288197_(() -> Component.m_237113_(sb.toString()), false);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // =====================================================================
    // Relationship bridge commands (diagnostics + heart setter)
    // =====================================================================

    /** /morph mca identity — who the relationship bridge targets right now. */
    private static int executeMcaIdentity(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            if (!McaSupport.isMcaLoaded()) {
                context.getSource().m_81352_(Component.m_237113_("§cMinecraft Comes Alive (MCA) kurulu degil."));
                return 0;
            }
            // The identity is refreshed before it is described, so the description matches the
            // current morph.
            McaSupport.refreshIdentity(player);
            String desc = McaSupport.identityDescribe(player.m_284548_(), player.m_20148_());
            // A null description means no identity is active. This is reported as a normal state
            // with result 1.
            if (desc == null) {
                context.getSource().m_288197_(() -> Component.m_237113_(
                    "§eKimlik koprusu su an PASIF.\n§7(morph yok, kendine dondun veya morph MCA/oyuncu kimligi tasimiyor)"), false);
                return 1;
            }
            // For a player identity, append the player's name after the UUID
            // when it can be found online or in the profile cache.
            String label = desc;
            // Only player identities get a name lookup: first among online players by UUID, then
            // in the server's profile cache when one is present. Each step swallows any throwable
            // and leaves name null.
            if (McaSupport.isPlayerIdentity(player.m_20148_())) {
                UUID id = McaSupport.identityOf(player.m_20148_());
                String name = null;
                try {
                    ServerPlayer online =
                        player.f_8924_.m_6846_().m_11259_(id);
                    if (online != null) name = online.m_36316_().getName();
                } catch (Throwable ignored) {
                }
                if (name == null) {
                    try {
                        Optional<GameProfile> entry = player.f_8924_.m_129927_() != null
                            ? player.f_8924_.m_129927_().m_11002_(id)
                            : Optional.empty();
                        if (entry.isPresent()) name = entry.get().getName();
                    } catch (Throwable ignored) {
                    }
                }
                if (name != null) {
                    // The UUID text inside the description is replaced with 'UUID (name)'. If the
                    // description does not contain the UUID string, the label stays as it was.
                    label = label.replace(id.toString(), id + " §7(" + name + ")");
                }
            }
            final String out = label;
            context.getSource().m_288197_(() -> Component.m_237113_(
                "§bKimlik koprusu AKTIF\n§7" + out
                    + "\n§7Evlilik/boşanma/çocuk ve kalp değişimleri bu kimliğe işler."), false);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * Villager for heart/status commands: one in the crosshair within 8 blocks,
     * otherwise the nearest MCA villager within 24 blocks.
     */
    private static Entity findMcaVillager(ServerPlayer player) {
        try {
            // Ray-traces entities up to 8 blocks ahead of the player's eyes. Any throwable falls
            // through to the 24-block nearest-villager search below.
            net.minecraft.world.phys.Vec3 eye = player.m_20299_(1.0f);
            net.minecraft.world.phys.Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(8.0));
            HitResult hit = net.minecraft.world.entity.projectile.ProjectileUtil.m_37287_(player, eye, end,
                    player.m_20191_().m_82400_(8.0), e -> !e.m_5833_(), 64.0);
            // Only an entity hit that McaSupport accepts as a villager is used. Hitting anything
            // else, or nothing, falls back to the 24-block search.
            if (hit instanceof EntityHitResult ehr
                    && McaSupport.isMcaVillager(ehr.m_82443_())) {
                return ehr.m_82443_();
            }
        } catch (Throwable ignored) {
        }
        // May return null. Both callers treat null as 'no villager nearby' and answer with result
        // 0.
        return McaSupport.nearestMcaVillager(player, 24.0);
    }

    /**
     * /morph mca status — report of the relationship between the current
     * identity and the villager you're looking at (or the nearest one).
     */
    private static int executeMcaStatus(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            if (!McaSupport.isMcaLoaded()) {
                context.getSource().m_81352_(Component.m_237113_("§cMinecraft Comes Alive (MCA) kurulu degil."));
                return 0;
            }
            // Refreshing the identity before building the report keeps the relationship data tied
            // to the current morph.
            McaSupport.refreshIdentity(player);
            Entity villager = findMcaVillager(player);
            if (villager == null) {
                context.getSource().m_81352_(Component.m_237113_(
                    "§cYakinlarda MCA koylusu yok. §7Bir koyluya 8 blok kadar yaklas veya 24 blok icinde dur."));
                return 0;
            }
            String report = McaSupport.relationshipReport(player, villager);
            // The multi-line report is sent as one message per line, each with the [MCA] prefix.
            for (String line : report.split("\n")) {
                final String out = line;
                context.getSource().m_288197_(() -> Component.m_237113_("§b[MCA] §7" + out), false);
            }
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /** /morph mca hearts <amount> — set hearts with the observed villager. */
    private static int executeMcaHearts(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            if (!McaSupport.isMcaLoaded()) {
                context.getSource().m_81352_(Component.m_237113_("§cMinecraft Comes Alive (MCA) kurulu degil."));
                return 0;
            }
            McaSupport.refreshIdentity(player);
            Entity villager = findMcaVillager(player);
            if (villager == null) {
                context.getSource().m_81352_(Component.m_237113_("§cYakinlarda MCA koylusu yok."));
                return 0;
            }
            // The argument type already limits the amount to 0 through 100.
            int amount = IntegerArgumentType.getInteger(context, "amount");
            // Hearts are read both before and after the write, so the reply shows what McaSupport
            // actually holds rather than just repeating the requested amount.
            int before = McaSupport.identityHearts(player, villager);
            boolean ok = McaSupport.setIdentityHearts(player, villager, amount);
            // A false return from setIdentityHearts is reported as a failed write, with result 0
            // and no after-read.
            if (!ok) {
                context.getSource().m_81352_(Component.m_237113_("§cKalp yazilamadi (MCA surumu farkli olabilir)."));
                return 0;
            }
            int after = McaSupport.identityHearts(player, villager);
            context.getSource().m_288197_(() -> Component.m_237113_(
                "§aKalp ayarlandi: §7" + before + " §a-> §7" + after + " §7(" + McaSupport.displayNameOf(villager) + ")"), false);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * /morph mca clear — remove every MCA villager from the morph menu. If the
     * player currently morphs as one of them, the morph is cleared too.
     */
    private static int executeMcaClear(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            int[] removed = {0};
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // Whether the current morph is an MCA variant is decided before anything is
                // removed, because the loop changes the variant collection.
                MorphVariant current = cap.getCurrentVariant();
                boolean currentIsMca = current != null && McaSupport.isMcaVariantNbt(current.getNbtData());
                // Iterates over a copy, so removeUnlockedVariant can change the capability's
                // collection without disturbing the loop.
                for (MorphVariant v : new ArrayList<>(cap.getUnlockedVariants())) {
                    if (!McaSupport.isMcaVariantNbt(v.getNbtData())) continue;
                    cap.removeUnlockedVariant(v);
                    removed[0]++;
                }
                // Only an MCA morph is cleared. Any other current morph stays, though the menu is
                // resynced and attributes reapplied either way.
                if (currentIsMca) {
                    MorphManager.removeMorph(player);
                    cap.clearMorph();
                    NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new SyncMorphPacket(player.m_19879_(), player.m_20148_(), (EntityType<?>) null));
                }
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncUnlockedMorphsPacket(
                        cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                MorphAttributeHandler.applyMorphImmediately(player);
            });
            final int count = removed[0];
            // When nothing was removed, the reply goes through feedback and the result is 0. The
            // syncs above were still sent.
            if (count == 0) {
                context.getSource().m_288197_(() -> Component.m_237113_("§eSilinecek MCA morphu yoktu."), false);
                return 0;
            }
            context.getSource().m_288197_(() -> Component.m_237113_("§a" + count + " MCA koylusu menuden silindi."), false);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * /morph mca transform <name> — morph into the first MCA villager whose
     * display name contains {@code text}, searching the menu first and then
     * villagers within 256 blocks.
     */
    private static int executeMcaTransform(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            if (!McaSupport.isMcaLoaded()) {
                context.getSource().m_81352_(Component.m_237113_("§cMinecraft Comes Alive (MCA) kurulu degil."));
                return 0;
            }
            String text = StringArgumentType.getString(context, "text").trim().toLowerCase(Locale.ROOT);
            final MorphVariant[] match = {null};
            // Look in morph menu first, then scan nearby.
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // The menu search takes the first MCA variant, in the capability's iteration
                // order, whose lowercased name contains the text.
                for (MorphVariant v : cap.getUnlockedVariants()) {
                    if (!McaSupport.isMcaVariantNbt(v.getNbtData())) continue;
                    if (v.getDisplayName().toLowerCase(Locale.ROOT).contains(text)) {
                        match[0] = v;
                        break;
                    }
                }
            });
            // Villagers within 256 blocks are scanned only when the menu has no match. The first
            // entity whose name matches ends the search. If McaSupport yields no variant for it,
            // the outcome is the not-found reply.
            if (match[0] == null) {
                for (Entity villager : McaSupport.scanNearby(player.m_284548_(), player.m_20182_(), 256.0)) {
                    if (McaSupport.displayNameOf(villager).toLowerCase(Locale.ROOT).contains(text)) {
                        match[0] = McaSupport.variantFrom(villager);
                        break;
                    }
                }
            }
            if (match[0] == null) {
                context.getSource().m_81352_(Component.m_237113_("§e\"" + text + "\" adinda MCA koylusu bulunamadi."));
                return 0;
            }
            final MorphVariant variant = match[0];
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // The chosen variant is unlocked, so a scanned villager joins the menu. Its type
                // is then applied and the variant marked current, before both syncs and the
                // attribute update.
                cap.unlockVariant(variant);
                MorphManager.applyMorph(player, variant.getType());
                cap.setCurrentVariant(variant);
                NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new SyncMorphPacket(player.m_19879_(), player.m_20148_(), variant));
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncUnlockedMorphsPacket(
                        cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                MorphAttributeHandler.applyMorphImmediately(player);
            });
            player.m_5496_(SoundEvents.f_11852_, 1.0f, 1.0f);
            context.getSource().m_288197_(() -> Component.m_237113_(
                "§aMCA kimligine girildi: §f" + variant.getDisplayName()
                    + "\n§7(Aile/iliski verisi bu koyluye aittir; boşanma, çocuk ve kalp değişimleri onun üzerine işler.)"), false);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    private static void addPlayerMorphToMenu(ServerPlayer player, String targetName, UUID targetUUID, GameProfile targetProfile) {
        // Built from the name and profile that were passed in. Whether it counts as already in the
        // menu depends on PlayerMorphData's equality.
        PlayerMorphData data = new PlayerMorphData(targetUUID, targetName);
        data.setGameProfile(targetProfile);

        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            // Only a new entry triggers a sync and the success message. A duplicate just gets
            // menu_add_already.
            if (!cap.getUnlockedPlayerMorphs().contains(data)) {
                cap.unlockPlayer(data);
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncUnlockedMorphsPacket(
                        cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                player.m_5661_(Component.m_237110_("morph.command.menu_add_success", targetName), true);
            } else {
                player.m_5661_(Component.m_237110_("morph.command.menu_add_already", targetName), true);
            }
        });
    }

    /**
     * Shared by the online and offline transform paths, and called on the server thread in both
     * cases.
     */
    private static void applyPlayerMorph(ServerPlayer player, UUID targetUUID, String targetDisplayName, GameProfile targetProfile) {
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            PlayerMorphData data = new PlayerMorphData(targetUUID, targetDisplayName);
            data.setGameProfile(targetProfile);

            // The target is also unlocked into the player menu, so transforming into a player adds
            // them there as well.
            cap.unlockPlayer(data);
            // Any existing morph is removed before the player morph is set, so a mob morph does
            // not stay active underneath it.
            MorphManager.removeMorph(player);
            cap.setCurrentPlayerMorph(data);
            // Record which identity this player is now morphed as.
            SecurityCraftIdentityStore
                .registerMorphIdentity(player.m_20148_(), data);

            // Sync the morph and the unlocked list to clients
            NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new SyncMorphPacket(player.m_19879_(), player.m_20148_(), data));
            // Both packets are sent after the capability is final. The morph packet carries the
            // PlayerMorphData itself rather than an entity type.
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncUnlockedMorphsPacket(
                    cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
        });
    }

    /**
     * Handles /morph menu del <text>. 'del all' typed exactly goes to its own literal. Any other
     * text lands here, including 'player <name>'.
     */
    private static int executeMenuDel(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            String id = StringArgumentType.getString(context, "mob");

            // `player <name>` removes a player morph from the menu instead of
            // being treated as an invalid mob id.
            String idLower = id.toLowerCase(Locale.ROOT);
            // Same seven-character prefix rule as transform: at least one character must follow
            // 'player '.
            if (idLower.startsWith("player ") && id.length() > 7) {
                return executeMenuDelPlayer(context, id.substring(7).trim());
            }

            EntityType<?> type = resolveEntityType(id).orElse(null);
            if (type == null) {
                context.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // If the player is currently morphed as this type, the morph is removed and a null
                // morph is synced before the type leaves the unlocked set.
                if (cap.getCurrentMorph() == type) {
                    MorphManager.removeMorph(player);
                    cap.clearMorph();
                    NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new SyncMorphPacket(player.m_19879_(), player.m_20148_(), (EntityType<?>) null));
                }
                cap.removeUnlocked(type);
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncUnlockedMorphsPacket(
                        cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                MorphAttributeHandler.applyMorphImmediately(player);
            });

            // The reply echoes the raw argument, and it is sent even when the type was not in the
            // menu.
            context.getSource().m_288197_(() -> Component.m_237110_("morph.command.menu_del_success", id), false);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * Handles /morph menu add <text> with the same token parsing as transform. 'player <name>'
     * goes to the player menu, a cobblemon: id goes to executeMenuAddCobblemon, and anything else
     * goes through the registry.
     */
    private static int executeMenuAdd(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            String id = StringArgumentType.getString(context, "mob");

            if (id == null || id.trim().isEmpty()) {
                context.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            String idLower = id.toLowerCase(Locale.ROOT);
            if (idLower.startsWith("player ") && id.length() > 7) {
                String targetName = id.substring(7).trim();
                return executeMenuAddPlayer(context, targetName);
            }

            String[] parts = id.trim().split("\\s+");
            String mobId = parts[0];
            
            boolean tempIsBaby = false;
            String tempVariantId = null;
            
            for (int i = 1; i < parts.length; i++) {
                String part = parts[i].toLowerCase(Locale.ROOT);
                if (part.equals("baby")) tempIsBaby = true;
                else if (part.startsWith("v=")) tempVariantId = part.substring(2);
            }
            
            final boolean isBaby = tempIsBaby;
            final String variantId = tempVariantId;

            // Cobblemon species ids are handled separately from regular entity types.
            if (mobId.toLowerCase(Locale.ROOT).startsWith("cobblemon:")) {
                // The cobblemon: prefix is checked ignoring case and before the registry lookup,
                // so such ids skip resolveEntityType and any baby or v= words are not used.
                return executeMenuAddCobblemon(context, mobId);
            }

            // Resolve entity type; unknown ids are rejected.
            EntityType<?> type = resolveEntityType(mobId).orElse(null);
            if (type == null) {
                context.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                CompoundTag variantNbt = new CompoundTag();
                if (isBaby) variantNbt.m_128379_("IsBaby", true);
                if (variantId != null && !variantId.isEmpty()) {
                    try { variantNbt.m_128405_("Variant", Integer.parseInt(variantId)); }
                    catch (NumberFormatException e) { variantNbt.m_128359_("Variant", variantId); }
                }

                // Plain ids unlock the base type. With modifiers, a MorphVariant built from the
                // same NBT rules as transform is unlocked instead, and the base type is left as it
                // was.
                if (!isBaby && variantId == null) {
                    if (!cap.hasUnlocked(type)) {
                        cap.unlock(type);
                        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new SyncUnlockedMorphsPacket(
                                cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                        context.getSource().m_288197_(() -> Component.m_237110_("morph.command.menu_add_success", mobId), false);
                    } else {
                        // 'Already unlocked' is sent as an error message, but the command still
                        // returns 1.
                        context.getSource().m_81352_(Component.m_237110_("morph.command.menu_add_already", mobId));
                    }
                } else {
                    MorphVariant variant = new MorphVariant(type, variantNbt);
                    if (!cap.hasUnlockedVariant(variant)) {
                        cap.unlockVariant(variant);
                        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new SyncUnlockedMorphsPacket(
                                cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                        String suffix = (isBaby ? " [Baby]" : "") + (variantId != null ? " [v=" + variantId + "]" : "");
                        context.getSource().m_288197_(() -> Component.m_237110_("morph.command.menu_add_success", mobId + suffix), false);
                    } else {
                        context.getSource().m_81352_(Component.m_237110_("morph.command.menu_add_already", mobId));
                    }
                }
            });
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * Remove a player-morph entry from the menu by (display) name. If the player
     * is currently morphing as that name, the morph is cleared first.
     */
    private static int executeMenuDelPlayer(CommandContext<CommandSourceStack> context, String targetName) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            if (targetName == null || targetName.trim().isEmpty()) {
                context.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }
            final String clean = targetName.trim();
            final boolean[] removed = {false};

            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                PlayerMorphData current = cap.getCurrentPlayerMorph();
                // A current player morph with the same name, ignoring case, is cleared first,
                // together with a null morph sync.
                if (current != null && current.getPlayerName().equalsIgnoreCase(clean)) {
                    MorphManager.removeMorph(player);
                    cap.clearMorph();
                    NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new SyncMorphPacket(player.m_19879_(), player.m_20148_(), (EntityType<?>) null));
                }
                // Drop any menu entries with this name (case-insensitive).
                for (PlayerMorphData data : new ArrayList<>(cap.getUnlockedPlayerMorphs())) {
                    // Every entry whose name matches, ignoring case, is removed while iterating a
                    // copy. removed becomes true only when removeUnlockedPlayer reports that
                    // something was actually removed.
                    if (data.getPlayerName().equalsIgnoreCase(clean)) {
                        if (cap.removeUnlockedPlayer(data)) removed[0] = true;
                    }
                }
                if (removed[0]) {
                    NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new SyncUnlockedMorphsPacket(
                            cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                    MorphAttributeHandler.applyMorphImmediately(player);
                }
            });

            if (removed[0]) {
                context.getSource().m_288197_(() -> Component.m_237110_("morph.command.menu_del_success", clean), false);
            } else {
                context.getSource().m_81352_(Component.m_237110_("morph.command.player_not_found", clean));
            }
            // The result is 1 only when at least one menu entry was removed.
            return removed[0] ? 1 : 0;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * Add a player morph to the morph MENU only (does NOT turn the player into
     * them). Online players resolve instantly; offline players resolve their
     * profile/UUID off the server thread and are added on the server thread.
     */
    private static int executeMenuAddPlayer(CommandContext<CommandSourceStack> context, String targetName) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            if (targetName == null || targetName.trim().isEmpty()) {
                context.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            ServerPlayer target = findOnlinePlayer(context, targetName);
            if (target != null) {
                // Online: we have UUID + GameProfile (skin) right here.
                addPlayerMorphToMenu(player, target.m_7755_().getString(),
                    target.m_20148_(), target.m_36316_());
                return 1;
            }

            // Offline: resolve asynchronously, then add to the menu.
            lookupOfflineAsync(player, targetName, false);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * Cobblemon menu-add: adds a variant of Cobblemon's Pokemon entity type
     * built from the species id, provided Cobblemon is loaded and knows the
     * species.
     */
    private static int executeMenuAddCobblemon(CommandContext<CommandSourceStack> context, String mobId) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            // The species id is trimmed and lowercased before any check, so the lookup does not
            // depend on how the user typed the letters.
            String speciesId = mobId.trim().toLowerCase(Locale.ROOT);
            if (!speciesId.contains(":")) speciesId = "cobblemon:" + speciesId;
            // Checks run in a fixed order: mod loaded, species known, NBT built, entity type
            // available. The first failure stops with result 0.
            if (!CobblemonSupport.isLoaded()) {
                context.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }
            if (!CobblemonSupport.isKnownSpecies(speciesId)) {
                context.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }
            CompoundTag nbt = CobblemonSupport.buildVariantNbtFromSpecies(speciesId);
            if (nbt == null) {
                context.getSource().m_81352_(Component.m_237110_("morph.command.error", "Cobblemon species NBT build failed"));
                return 0;
            }
            EntityType<?> type = CobblemonSupport.pokemonType();
            if (type == null) {
                context.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }
            // Every species uses the one entity type returned by pokemonType, and the species
            // lives in the variant NBT. Menu entries therefore differ only by their NBT.
            final MorphVariant variant = new MorphVariant(type, nbt);

            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                if (!cap.hasUnlockedVariant(variant)) {
                    cap.unlockVariant(variant);
                    // The base type is unlocked alongside a new variant only, and only if it is
                    // missing.
                    if (!cap.hasUnlocked(type)) {
                        cap.unlock(type);
                    }
                    NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new SyncUnlockedMorphsPacket(
                            cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                    context.getSource().m_288197_(() -> Component.m_237110_("morph.command.menu_add_success", variant.getDisplayName()), false);
                } else {
                    context.getSource().m_81352_(Component.m_237110_("morph.command.menu_add_already", mobId));
                }
            });
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    private static int executeMenuDelAll(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // Order: the morph is removed and a null morph synced, then all three unlocked
                // collections are cleared and the empty lists synced, then attributes are
                // reapplied.
                MorphManager.removeMorph(player);
                cap.clearMorph();
                NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new SyncMorphPacket(player.m_19879_(), player.m_20148_(), (EntityType<?>) null));
                cap.clearUnlockedMorphs();
                cap.clearUnlockedPlayers();
                cap.clearUnlockedVariants();
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncUnlockedMorphsPacket(
                        cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                MorphAttributeHandler.applyMorphImmediately(player);
            });
            context.getSource().m_288197_(() -> Component.m_237115_("morph.command.menu_del_all_success"), false);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    private static int executeMenuAddAll(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            int[] count = {0};
            Level worldLevel = context.getSource().m_81372_();
            
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                ForgeRegistries.ENTITY_TYPES.forEach(type -> {
                    // Skips EntityType.f_20532_ and any type that MorphVariant.normalizeMorphType
                    // maps to a different type, so only types that map to themselves are added.
                    if (type == EntityType.f_20532_) return;
                    // Skip types that normalize to a different morph type.
                    if (MorphVariant.normalizeMorphType(type) != type) return;
                    String fullId = ForgeRegistries.ENTITY_TYPES.getKey(type).toString();
                    // Disabled mobs are skipped by their full registry id, the same check
                    // transform uses.
                    if (Config.isMobDisabled(fullId)) return;

                    try {
                        // Types with no MorphDataCache entry for this level, or whose lookup
                        // throws, are left out.
                        if (MorphDataCache.getData(type, worldLevel) == null) return;
                    } catch (Exception ignored) {
                        return;
                    }

                    if (!cap.hasUnlocked(type)) {
                        cap.unlock(type);
                        // count adds one per newly unlocked type and one per newly unlocked
                        // variant. For example, a new type with four new variants adds 5, while a
                        // type that is already complete adds 0.
                        count[0]++;
                    }

                    if (MorphVariant.supportsVariants(type)) {
                        for (MorphVariant v : MorphVariant.allVariantsFor(type)) {
                            if (!cap.hasUnlockedVariant(v)) {
                                cap.unlockVariant(v);
                                count[0]++;
                            }
                        }
                    }
                });
                // One sync after the whole registry pass, rather than one per type.
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncUnlockedMorphsPacket(
                        cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                MorphAttributeHandler.applyMorphImmediately(player);
            });
            
            final int finalCount = count[0];
            context.getSource().m_288197_(() -> Component.m_237110_("morph.command.menu_add_all_success", finalCount), false);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    private static int executeMenuList(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // Lists base types only, so variants and player morphs do not appear here.
                // Numbering starts at 1 and follows the set's iteration order. The command returns
                // 1 even for an empty menu.
                Set<EntityType<?>> morphs = cap.getUnlockedMorphs();
                if (morphs.isEmpty()) {
                    context.getSource().m_288197_(() -> Component.m_237115_("morph.command.menu_list_empty"), false);
                    return;
                }
                StringBuilder sb = new StringBuilder("\n§b=== Morph Menu ===\n");
                int i = 1;
                for (EntityType<?> type : morphs) {
                    sb.append("§f").append(i++).append(". §a").append(type.m_20676_().getString())
                      .append(" §7(").append(ForgeRegistries.ENTITY_TYPES.getKey(type).toString()).append(")\n");
                }
                sb.append("§b==================");
                context.getSource().m_288197_(() -> Component.m_237113_(sb.toString()), false);
            });
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    private static int executeClear(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // /morph clear takes the same three steps as transform player, without the success
                // flag.
                MorphManager.removeMorph(player);
                cap.clearMorph();
                NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new SyncMorphPacket(player.m_19879_(), player.m_20148_(), (EntityType<?>) null));
            });
            context.getSource().m_288197_(() -> Component.m_237115_("morph.command.clear_success"), false);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // ==================== BIOMASS COMMANDS ====================

    private static int executeBiomass(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            
            // All the figures come from BiomassHandler. Each 'Next' value is the current config
            // cost for that upgrade, shown as it is.
            double biomass = BiomassHandler.getBiomass(player);
            double max = BiomassHandler.getMaxCapacity(player);
            int capLevel = BiomassHandler.getUpgradeLevel(player, "biomass_capacity");
            int absLevel = BiomassHandler.getUpgradeLevel(player, "biomass_absorption");
            int regenLevel = BiomassHandler.getUpgradeLevel(player, "biomass_regen");
            
            context.getSource().m_288197_(() -> Component.m_237113_(
                "\n§6=== Biomass ===\n" +
                "§fBiomass: §a" + String.format("%.1f", biomass) + " §7/ §e" + String.format("%.1f", max) + "\n" +
                "§7Capacity Level: §f" + capLevel + " §7(Next: §e" + Config.BIOMASS_CAPACITY_COST.get() + "§7)\n" +
                "§7Absorption Level: §f" + absLevel + " §7(Next: §e" + Config.BIOMASS_ABSORPTION_COST.get() + "§7)\n" +
                "§7Regen Level: §f" + regenLevel + " §7(Next: §e" + Config.BIOMASS_REGEN_COST.get() + "§7)\n" +
                "§6==================" 
            ), true);
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    private static int executeUpgrade(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = context.getSource().m_81375_();
            String type = StringArgumentType.getString(context, "type");

            // The type is lowercased before matching, so 'Regen' maps to biomass_regen. Anything
            // else becomes null and is rejected.
            String upgradeId = switch (type.toLowerCase(Locale.ROOT)) {
                case "capacity" -> "biomass_capacity";
                case "absorption" -> "biomass_absorption";
                case "regen" -> "biomass_regen";
                default -> null;
            };

            if (upgradeId == null) {
                context.getSource().m_81352_(Component.m_237110_("morph.command.invalid_upgrade", type));
                return 0;
            }

            // purchaseUpgrade decides success. On failure, the reply shows the current biomass to
            // one decimal place and the configured cost of the chosen upgrade.
            boolean success = BiomassHandler.purchaseUpgrade(player, upgradeId);
            
            if (success) {
                context.getSource().m_288197_(() -> Component.m_237110_("morph.command.upgrade_bought", type), false);
                player.m_5496_(SoundEvents.f_12275_, 1.0f, 1.0f);
            } else {
                double current = BiomassHandler.getBiomass(player);
                // The chained conditional falls through to the regen cost. After the null check
                // above, that branch is reached only for biomass_regen.
                double cost = "biomass_capacity".equals(upgradeId) ? Config.BIOMASS_CAPACITY_COST.get() :
                             "biomass_absorption".equals(upgradeId) ? Config.BIOMASS_ABSORPTION_COST.get() :
                             Config.BIOMASS_REGEN_COST.get();
                context.getSource().m_81352_(Component.m_237110_("morph.command.insufficient_biomass", String.format("%.1f", current), cost));
            }

            return success ? 1 : 0;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * Drops the cached id set. The next suggestMobs call rebuilds it from the registry.
     */
    public static void clearCache() {
        cachedLivingEntityIds = null;
    }

    /**
     * Returns the cache when it is present; otherwise it fills a new set by visiting every
     * registered type. The level passed on that first call is the one used, and later levels get
     * the same set.
     */
    private static Set<String> getLivingEntityIds(Level level) {
        if (cachedLivingEntityIds != null) return cachedLivingEntityIds;

        cachedLivingEntityIds = new HashSet<>();
        ForgeRegistries.ENTITY_TYPES.forEach(type -> {
            // Keeps a type only if m_20615_ for this level gives a LivingEntity. A null result
            // fails instanceof and is skipped.
            if (type.m_20615_(level) instanceof LivingEntity) {
                cachedLivingEntityIds.add(ForgeRegistries.ENTITY_TYPES.getKey(type).toString());
            }
        });
        return cachedLivingEntityIds;
    }

    private static CompletableFuture<Suggestions> suggestMobs(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        // Matching is a substring test on the lowercased remainder, so 'zomb' suggests
        // minecraft:zombie and any other id containing it. Empty input suggests every cached id.
        String input = builder.getRemainingLowerCase();
        Set<String> livingIds = getLivingEntityIds(context.getSource().m_81372_());

        for (String id : livingIds) {
            if (input.isEmpty() || id.toLowerCase(Locale.ROOT).contains(input)) {
                builder.suggest(id);
            }
        }
        // 'player' is always offered, whatever was typed.
        builder.suggest("player");
        return builder.buildFuture();
    }

    private static CompletableFuture<Suggestions> suggestPlayers(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        String input = builder.getRemainingLowerCase();
        try {
            // Suggests online display names, substring-matched ignoring case. An exception ends
            // the loop, and whatever was collected so far is returned.
            for (ServerPlayer online : context.getSource().m_81377_().m_6846_().m_11314_()) {
                String name = online.m_7755_().getString();
                if (input.isEmpty() || name.toLowerCase(Locale.ROOT).contains(input)) {
                    builder.suggest(name);
                }
            }
        } catch (Exception ignored) {}
        return builder.buildFuture();
    }

    // ==================== API HELPERS ====================

    private static HttpRequest.Builder apiRequest(String url) {
        // Each request gets an 8-second overall timeout, on top of the client's 5-second connect
        // timeout.
        return HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(8))
                .GET();
    }

    private static UUID offlineUUID(String name) {
        // UUID.nameUUIDFromBytes builds a name-based version 3 UUID from 'OfflinePlayer:' plus the
        // name in UTF-8. The same name always gives the same UUID, and letter case matters, so
        // 'Steve' and 'steve' differ.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Mojang username → UUID API.
     */
    private static UUID fetchUUIDFromMojang(String username) {
        try {
            // The base URL can be overridden with the morphosof.profileApi system property. The
            // username is appended to the path as given.
            HttpRequest request = apiRequest(System.getProperty("morphosof.profileApi", "https://api.mojang.com") + "/users/profiles/minecraft/" + username).build();
            HttpResponse<String> response = API_CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
            // Any status other than 200 counts as 'no UUID' and returns null.
            if (response.statusCode() != 200) return null;

            JsonObject root = JsonParser.parseString(response.body()).getAsJsonObject();
            if (!root.has("id")) return null;

            String raw = root.get("id").getAsString();
            // The API id comes without dashes. The regex regroups 32 word characters as 8-4-4-4-12
            // so UUID.fromString accepts it. For example, 0123456789abcdef0123456789abcdef becomes
            // 01234567-89ab-cdef-0123-456789abcdef.
            return UUID.fromString(raw.replaceAll("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
        } catch (Exception e) {
            // Network, parse and format errors are logged and return null, which
            // lookupOfflineAsync handles as it does an unknown name.
            LOGGER.error("Mojang API UUID lookup failed for: {}", username, e);
            return null;
        }
    }

    /**
     * UUID → GameProfile (skin, cape, isim) from the Mojang session server.
     * Falls back to a profile with an empty name when the lookup fails.
     */
    static GameProfile fetchProfileFromSession(UUID uuid) {
        try {
            // The base URL can be overridden with morphosof.sessionServer. The UUID goes into the
            // path with its dashes removed.
            HttpRequest request = apiRequest(
                System.getProperty("morphosof.sessionServer", "https://sessionserver.mojang.com") + "/session/minecraft/profile/" + uuid.toString().replace("-", "")
            ).build();
            HttpResponse<String> response = API_CLIENT.send(request, HttpResponse.BodyHandlers.ofString());

            if (response.statusCode() == 200) {
                String json = response.body();
                JsonObject root = JsonParser.parseString(json).getAsJsonObject();
                // A missing name field gives the profile an empty name.
                String name = root.has("name") ? root.get("name").getAsString() : "";

                GameProfile profile = new GameProfile(uuid, name);

                if (root.has("properties") && root.get("properties").isJsonArray()) {
                    for (JsonElement el : root.getAsJsonArray("properties")) {
                        JsonObject prop = el.getAsJsonObject();
                        // Only a property named textures that has a value is used. The value is
                        // Base64 text holding JSON, which is decoded and parsed for its textures
                        // object.
                        if (prop != null && prop.has("name") && "textures".equals(prop.get("name").getAsString()) && prop.has("value")) {
                            String decoded = new String(Base64.getDecoder().decode(prop.get("value").getAsString()), StandardCharsets.UTF_8);
                            JsonObject textures = JsonParser.parseString(decoded).getAsJsonObject().getAsJsonObject("textures");
                            if (textures == null) continue;

                            String skinUrl = null;
                            boolean slim = false;
                            // Reads the skin URL and whether the metadata marks the model as slim.
                            // Missing metadata leaves slim false.
                            if (textures.has("SKIN")) {
                                JsonObject skin = textures.getAsJsonObject("SKIN");
                                if (skin != null && skin.has("url")) skinUrl = skin.get("url").getAsString();
                                if (skin != null && skin.has("metadata")) {
                                    JsonObject meta = skin.getAsJsonObject("metadata");
                                    slim = meta != null && meta.has("model") && "slim".equals(meta.get("model").getAsString());
                                }
                            }

                            String capeUrl = null;
                            if (textures.has("CAPE")) {
                                JsonObject cape = textures.getAsJsonObject("CAPE");
                                if (cape != null && cape.has("url")) capeUrl = cape.get("url").getAsString();
                            }
                            // A textures entry with neither a skin nor a cape is skipped, and the
                            // search moves on to the next property.
                            if (skinUrl == null && capeUrl == null) continue;

                            // Rebuilds a smaller textures JSON holding only SKIN, with slim
                            // metadata when set, and CAPE; other fields of the decoded object are
                            // not copied. For example, a slim skin only gives
                            // {"textures":{"SKIN":{"url":"U","metadata":{"model":"slim"}}}}, and a
                            // cape only gives {"textures":{"CAPE":{"url":"C"}}}.
                            StringBuilder texJson = new StringBuilder("{\"textures\":{");
                            if (skinUrl != null) {
                                texJson.append("\"SKIN\":{\"url\":\"").append(skinUrl).append("\"");
                                if (slim) texJson.append(",\"metadata\":{\"model\":\"slim\"}");
                                texJson.append("}");
                            }
                            if (capeUrl != null) {
                                if (skinUrl != null) texJson.append(",");
                                texJson.append("\"CAPE\":{\"url\":\"").append(capeUrl).append("\"}");
                            }
                            texJson.append("}}");

                            // The rebuilt JSON is Base64-encoded again and stored as the textures
                            // property with a null signature. The break keeps only the first
                            // usable entry.
                            profile.getProperties().put("textures", new Property("textures",
                                Base64.getEncoder().encodeToString(texJson.toString().getBytes(StandardCharsets.UTF_8)), null));
                            break;
                        }
                    }
                }
                // Once the status is 200, the profile is returned with or without textures.
                return profile;
            }
        } catch (Exception e) {
            LOGGER.error("Session lookup failed for: {}", uuid, e);
        }
        // Non-200 responses and any exception end here with the UUID and an empty name.
        return new GameProfile(uuid, "");
    }
}
