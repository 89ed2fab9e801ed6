package morph;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

/** Acquirable Cobblemon morphs: capturing / evolving / reviving / trading for a
 *  Pokémon, or beating it in battle, unlocks that species as an acquirable morph
 *  variant. All Cobblemon interaction is reflective (the Cobblemon API lives in
 *  its optional dependency jar) so the mod loads fine without Cobblemon installed. */
public final class CobblemonSupport {

    private static final Logger LOGGER = LogUtils.getLogger();
    public static final String COBBLEMON_NS = "cobblemon";
    private static final String POKEMON_TYPE_ID = COBBLEMON_NS + ":pokemon";

    private CobblemonSupport() {}

    public static boolean isLoaded() {
        try {
            return ModList.get() != null && ModList.get().isLoaded(COBBLEMON_NS);
        } catch (Throwable t) {
            return false;
        }
    }

    /** True for Cobblemon's generic {@code cobblemon:pokemon} entity type or any
     *  entity belonging to the cobblemon namespace. */
    public static boolean isCobblemonType(EntityType<?> type) {
        if (type == null) return false;
        // Matches any entity whose registry namespace is "cobblemon", not only the generic pokemon
        // type; a null registry key counts as not Cobblemon.
        ResourceLocation key = EntityType.m_20613_(type);
        return key != null && COBBLEMON_NS.equals(key.m_135827_());
    }

    public static EntityType<?> pokemonType() {
        try {
            // Any failure while looking up the registry yields null, so callers must treat a null
            // type as "Cobblemon unavailable".
            return ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.fromNamespaceAndPath(COBBLEMON_NS, "pokemon"));
        } catch (Throwable t) {
            return null;
        }
    }

    /** Species id (e.g. "cobblemon:pikachu") from an entity/pokemon NBT
     *  ({@code Pokemon.Species}), or "" when unknown. */
    public static String speciesIdFromEntityNbt(CompoundTag entityNbt) {
        if (entityNbt == null) return "";
        // Missing "Pokemon" or "Species" tags read as an empty compound and an empty string, so an
        // entity without Pokémon data yields "" rather than throwing.
        return entityNbt.m_128469_("Pokemon").m_128461_("Species");
    }

    /** Bare species path ("pikachu") for dex/search keying. */
    public static String speciesPath(String speciesId) {
        if (speciesId == null || speciesId.isEmpty()) return "";
        // Only the first ':' splits the id: "cobblemon:pikachu" gives "pikachu", and an id with no
        // colon is returned unchanged.
        int idx = speciesId.indexOf(':');
        return idx >= 0 ? speciesId.substring(idx + 1) : speciesId;
    }

    /**
     * Captures the variant NBT of a live Pokémon entity from Cobblemon's
     * {@code saveWithoutId} schema: {@code { Pokemon: {...}, PoseType: "STAND" }}.
     * Returns {@code null} when the entity has no / empty Pokémon data.
     */
    public static CompoundTag buildVariantNbtFromEntity(Entity entity) {
        try {
            // Saves the entity's full NBT so the Pokémon compound and PoseType can be copied out;
            // any exception here makes the method return null.
            CompoundTag full = entity.m_20240_(new CompoundTag());
            CompoundTag pokemonNbt = full.m_128469_("Pokemon");
            // Empty compound => entity wasn't a real Pokémon.
            if (pokemonNbt.m_128456_() || pokemonNbt.m_128461_("Species").isEmpty()) return null;
            CompoundTag out = new CompoundTag();
            out.m_128365_("Pokemon", pokemonNbt);
            // Keeps the entity's current PoseType when it has one; otherwise the variant defaults
            // to STAND.
            if (full.m_128441_("PoseType")) out.m_128359_("PoseType", full.m_128461_("PoseType"));
            else out.m_128359_("PoseType", "STAND");
            return out;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Builds variant NBT from a live {@code Pokemon} object via {@code saveToNBT}. */
    public static CompoundTag buildVariantNbtFromPokemon(Object pokemon) {
        try {
            CompoundTag pokemonNbt = new CompoundTag();
            // Resolved reflectively on the runtime class, so a Pokémon object without a public
            // saveToNBT(CompoundTag) throws and the method returns null.
            Method save = pokemon.getClass().getMethod("saveToNBT", CompoundTag.class);
            save.invoke(pokemon, pokemonNbt);
            // An empty Species after saving means the object has no usable species, so no variant
            // is built.
            if (pokemonNbt.m_128461_("Species").isEmpty()) return null;
            CompoundTag out = new CompoundTag();
            out.m_128365_("Pokemon", pokemonNbt);
            out.m_128359_("PoseType", "STAND");
            return out;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Builds a minimal variant NBT for a species *without* spawning an entity, by
     * constructing a transient (never added to the world) {@code Pokemon} from the
     * species registry. Returns {@code null} when the species is unknown or
     * Cobblemon isn't reachable.
     */
    public static CompoundTag buildVariantNbtFromSpecies(String speciesId) {
        try {
            String id = speciesId;
            // A bare path such as "pikachu" is widened to "cobblemon:pikachu"; a null id throws
            // here and is caught, giving null.
            if (!id.contains(":")) id = COBBLEMON_NS + ":" + id;

            Class<?> regCls = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies");
            Object registry = regCls.getField("INSTANCE").get(null);
            // Only the path is passed on, so the lookup always uses the cobblemon namespace
            // whatever namespace the id carried.
            Object species = regCls.getMethod("getByIdentifier", ResourceLocation.class)
                    .invoke(registry, ResourceLocation.fromNamespaceAndPath(COBBLEMON_NS, speciesPath(id)));
            if (species == null) return null;

            Class<?> pokemonCls = Class.forName("com.cobblemon.mod.common.pokemon.Pokemon");
            // The Pokémon is built with its no-arg constructor and never added to a world; it
            // exists only so its NBT can be serialised.
            Object pokemon = pokemonCls.getDeclaredConstructor().newInstance();
            // setSpecies is looked up by the species object's runtime class, so the lookup fails,
            // and null is returned, if its parameter type is a supertype of that class.
            pokemonCls.getMethod("setSpecies", species.getClass()).invoke(pokemon, species);
            return buildVariantNbtFromPokemon(pokemon);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Whether the species id resolves in Cobblemon's registry. */
    public static boolean isKnownSpecies(String speciesId) {
        if (speciesId == null || speciesId.isEmpty()) return false;
        try {
            Class<?> regCls = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies");
            Object registry = regCls.getField("INSTANCE").get(null);
            Object species = regCls.getMethod("getByIdentifier", ResourceLocation.class)
                    .invoke(registry, ResourceLocation.fromNamespaceAndPath(COBBLEMON_NS, speciesPath(speciesId)));
            return species != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Best-effort human name from a species id using Cobblemon's lang key. */
    public static String speciesName(String speciesId) {
        String path = speciesPath(speciesId);
        if (path.isEmpty()) return "";
        String key = "cobblemon.species." + path + ".name";
        // When no translation exists the key string comes back unchanged, which the equality test
        // below detects.
        String translated = Component.m_237115_(key).getString();
        if (translated != null && !translated.equals(key) && !translated.isEmpty()) {
            return translated;
        }
        // Fallback: title-case the path.
        String[] words = path.replace('_', ' ').split(" ");
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            if (w.isEmpty()) continue;
            sb.append(Character.toUpperCase(w.charAt(0)));
            if (w.length() > 1) sb.append(w.substring(1));
            sb.append(' ');
        }
        return sb.toString().trim();
    }

    /** "Shiny Pikachu" for a shiny variant of a known species, "Pikachu" otherwise;
     *  falls back to the species named by the entity's registry key, and returns
     *  "" when no species can be resolved. */
    public static String displayName(EntityType<?> type, CompoundTag variantNbt) {
        if (variantNbt != null) {
            CompoundTag pokemonNbt = variantNbt.m_128469_("Pokemon");
            String species = pokemonNbt.m_128461_("Species");
            if (!species.isEmpty()) {
                String name = speciesName(species);
                // The shiny prefix is added to the translated or fallback name alike, so shiny and
                // normal variants display differently.
                if (isShiny(pokemonNbt)) name = "Shiny " + name;
                if (!name.isEmpty()) return name;
            }
        }
        if (type != null) {
            // Derive the species from the entity registry key (cobblemon:pikachu ->
            // "pikachu"). The generic "pokemon" key is Cobblemon's shared wrapper,
            // not a real species, so skip it.
            ResourceLocation key = EntityType.m_20613_(type);
            // Uses the path only, so any entity type whose path is not "pokemon" is treated as a
            // species name, even outside the cobblemon namespace.
            if (key != null && !key.m_135815_().equals("pokemon")) {
                String name = speciesName(COBBLEMON_NS + ":" + key.m_135815_());
                if (!name.isEmpty()) return name;
            }
        }
        return "";
    }

    /** "shiny" flag out of the Pokémon NBT (the {@code Shiny} byte, or the
     *  {@code "shiny"} aspect), so shiny captures stay distinct. */
    public static boolean isShiny(CompoundTag pokemonNbt) {
        if (pokemonNbt == null) return false;
        try {
            // A missing Shiny tag reads as false, so the Aspects list is checked next.
            if (pokemonNbt.m_128471_("Shiny")) return true;
            net.minecraft.nbt.Tag aspects = pokemonNbt.m_128423_("Aspects");
            // Only a ListTag counts; a missing or differently typed Aspects tag gives false.
            // Matching is case-insensitive.
            if (aspects instanceof net.minecraft.nbt.ListTag list) {
                for (int i = 0; i < list.size(); i++) {
                    // Reads each element as a string; non-string list entries come back empty and
                    // never match.
                    if ("shiny".equalsIgnoreCase(list.m_128778_(i))) return true;
                }
                return false;
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    // --- Elemental type + ability-borrowing ------------------------------------

    private static final java.util.Map<String, java.util.Set<MorphAbility>> ABILITY_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    /** Cached Pokédex numbers and base Speed stats per species. */
    private static final java.util.Map<String, Integer> POKEDEX_CACHE = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<String, Integer> SPEED_STAT_CACHE = new java.util.concurrent.ConcurrentHashMap<>();
    /** Cached full base-stat block (HP, Attack, Defence, Sp.Attack, Sp.Def), in
     *  that order, for one species — one reflective property read total, then
     *  {@link #maxHealthForSpecies}/{@link #attackDamageForSpecies}/etc. each
     *  just do lookups off this cached array. */
    private static final java.util.Map<String, int[]> STAT_CACHE = new java.util.concurrent.ConcurrentHashMap<>();
    /** Cached "primary ability name" (e.g. "blaze") per species, used by the
     *  ability-based hit effects and damage absorption (Flame Body -> 3s of fire,
     *  Poison Point -> 4s of poison, etc.). */
    private static final java.util.Map<String, String> ABILITY_NAME_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    /** Last seen species per player id, used to detect a species change and play
     *  the new species' cry once. */
    private static final java.util.Map<Integer, String> LAST_CRY_SPECIES = new java.util.concurrent.ConcurrentHashMap<>();

    /** The species' elemental type names (e.g. {@code ["fire"]} for Charmander,
     *  two entries for a dual-type, primary first) read from Cobblemon's species
     *  data; empty when Cobblemon/the species can't be resolved. Names are
     *  lowercased, which keys the ability table. */
    public static java.util.Set<String> elementalTypes(String speciesId) {
        // LinkedHashSet keeps the primary type ahead of the secondary, which performSpeciesAttack
        // relies on when it takes the first entry as the damage type.
        java.util.Set<String> out = new java.util.LinkedHashSet<>();
        if (speciesId == null || speciesId.isEmpty()) return out;
        try {
            Class<?> regCls = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies");
            Object registry = regCls.getField("INSTANCE").get(null);
            Object species = regCls.getMethod("getByIdentifier", ResourceLocation.class)
                    .invoke(registry, ResourceLocation.fromNamespaceAndPath(COBBLEMON_NS, speciesPath(speciesId)));
            if (species == null) return out;
            // Each getter is tried on its own, so a missing or null secondary type still leaves
            // the primary in the set.
            for (String getter : new String[]{"getPrimaryType", "getSecondaryType"}) {
                try {
                    Object type = species.getClass().getMethod(getter).invoke(species);
                    if (type == null) continue;
                    String name = (String) type.getClass().getMethod("getName").invoke(type);
                    // Lowercased with the ROOT locale so keys match the lowercase switch labels
                    // and chart rows whatever the JVM's default locale.
                    if (name != null && !name.isEmpty()) out.add(name.toLowerCase(java.util.Locale.ROOT));
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        return out;
    }

    /** Abilities a species gains from its Pokémon type (fire → fire immunity,
     *  water → water breathing + swim, flying → fly + featherfall + fall resistance).
     *  Cached per species; a type-less species (or "") yields an empty set. */
    public static java.util.Set<MorphAbility> abilitiesForSpecies(String speciesId) {
        // A null id is cached under "" so computeIfAbsent never gets a null key, which
        // ConcurrentHashMap rejects.
        String key = speciesId == null ? "" : speciesId;
        // The result is cached per species with no invalidation, so an empty set caused by
        // Cobblemon not yet being ready stays cached for that id.
        return ABILITY_CACHE.computeIfAbsent(key, k -> {
            java.util.Set<MorphAbility> out = java.util.EnumSet.noneOf(MorphAbility.class);
            for (String type : elementalTypes(k)) {
                switch (type) {
                    case "fire" -> out.add(MorphAbility.FIRE_IMMUNE);
                    case "water" -> { out.add(MorphAbility.WATER_BREATHING); out.add(MorphAbility.SWIM); }
                    case "flying" -> {
                        out.add(MorphAbility.FLY);
                        out.add(MorphAbility.SLOW_FALL);
                        out.add(MorphAbility.FALL_RESISTANCE);
                    }
                }
            }
            // Cached sets are shared between callers, so they are made unmodifiable to keep one
            // caller from changing another's abilities.
            return java.util.Collections.unmodifiableSet(out);
        });
    }

    // --- Per-variant hitbox -----------------------------------------------------
    // Cobblemon scales a species' base hitbox by the Pokémon's {@code ScaleModifier}
    // (and its form's base scale). Two variants of the same species with different
    // size modifiers must have different bounding boxes + camera eye height.
    // Cached per variant signature so we only do the reflection once.
    private static final java.util.Map<String, EntityDimensions> DIM_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Hitbox (×eye height via the returned {@link EntityDimensions}) for the
     * Cobblemon morph {@code variantNbt} — species base hitbox scaled by the
     * form/Pokémon base scale and {@code ScaleModifier} — so per-variant size
     * differences are reflected. Returns {@code null} to fall back to the base
     * registry dimensions. Cached per variant signature.
     */
    public static EntityDimensions variantDimensions(CompoundTag variantNbt) {
        if (variantNbt == null) return null;
        CompoundTag pokemonNbt = variantNbt.m_128469_("Pokemon");
        if (pokemonNbt.m_128456_()) return null;
        String species = pokemonNbt.m_128461_("Species");
        // The key combines species, form, shiny flag and ScaleModifier, so variants that differ
        // only in size get separate entries; a missing ScaleModifier reads as 0.0.
        String cacheKey = species + "|" + pokemonNbt.m_128461_("FormId")
                + "|" + (isShiny(pokemonNbt) ? "shiny" : "")
                + "|" + pokemonNbt.m_128457_("ScaleModifier");
        EntityDimensions cached = DIM_CACHE.get(cacheKey);
        if (cached != null) return cached;

        EntityDimensions computed = computeVariantDimensions(species, pokemonNbt);
        // A null result is not cached, so an unresolvable variant runs the reflection again on
        // every call.
        if (computed != null) DIM_CACHE.put(cacheKey, computed);
        return computed;
    }

    private static EntityDimensions computeVariantDimensions(String species, CompoundTag pokemonNbt) {
        try {
            // Build a transient Pokemon, then read its current form's hitbox, base
            // scale and ScaleModifier so per-variant size is applied.
            Class<?> pokemonCls = Class.forName("com.cobblemon.mod.common.pokemon.Pokemon");
            Object pokemon = pokemonCls.getDeclaredConstructor().newInstance();
            // Loading the variant's Pokémon NBT puts its form and scale modifier onto the
            // transient object.
            pokemonCls.getMethod("loadFromNBT", CompoundTag.class).invoke(pokemon, pokemonNbt);

            Object dims = null;
            float baseScale = 1.0f;
            try {
                Object form = pokemonCls.getMethod("getForm").invoke(pokemon);
                if (form != null) {
                    dims = form.getClass().getMethod("getHitbox").invoke(form);
                    Object bs = form.getClass().getMethod("getBaseScale").invoke(form);
                    if (bs instanceof Number n) baseScale = n.floatValue();
                }
            } catch (Throwable ignored) {}

            // The hitbox is scaled by baseScale × ScaleModifier. If the form's hitbox
            // can't be read, fall back to the species hitbox.
            if (dims == null) dims = speciesHitbox(species);
            // Any hitbox that is not an EntityDimensions gives null, so the caller falls back to
            // the registry dimensions.
            if (!(dims instanceof EntityDimensions d)) return null;

            float scaleMod = 1.0f;
            try {
                scaleMod = ((Number) pokemonCls.getMethod("getScaleModifier").invoke(pokemon)).floatValue();
            } catch (Throwable ignored) {}
            float scale = baseScale * scaleMod;
            // Scales at or below 0.01 or above 100 are treated as corrupt and replaced by 1.0; for
            // example a base scale of 1.2 times a modifier of 0.5 gives 0.6.
            if (scale <= 0.01f || scale > 100f) scale = 1.0f;
            return d.m_20388_(scale);
        } catch (Throwable t) {
            // Last-resort: species hitbox scaled by the NBT ScaleModifier, or the raw
            // species hitbox if that modifier is out of range.
            EntityDimensions raw = speciesHitbox(species);
            if (raw == null) return null;
            // Reads the raw NBT value directly, since the reflective path failed; a missing tag
            // reads as 0 and so falls into the range guard below.
            float scaleMod = pokemonNbt.m_128457_("ScaleModifier");
            if (scaleMod <= 0.01f || scaleMod > 100f) scaleMod = 1.0f;
            return raw.m_20388_(scaleMod);
        }
    }

    /** Base (unscaled) hitbox of a species. */
    public static EntityDimensions speciesHitbox(String speciesId) {
        try {
            // A null or empty id returns null before any reflection is attempted.
            Object species = speciesFor(speciesId);
            if (species == null) return null;
            Object hitbox = species.getClass().getMethod("getHitbox").invoke(species);
            return (hitbox instanceof EntityDimensions d) ? d : null;
        } catch (Throwable t) {
            return null;
        }
    }

    // --- Per-species walk-animation speed ----------------------------------------
    // The fake Pokémon's walk animation is sped up or slowed per species (a curated
    // table and the base Speed stat) by nudging its animation clock.

    /** Curated per-species walk-animation speed factor; 1.0 for unlisted species. */
    public static float walkAnimSpeedScale(String speciesId) {
        // A null or empty id maps to "" and falls to the default of 1.0.
        return switch (speciesPath(speciesId)) {
            case "bulbasaur" -> 0.55f;
            case "ivysaur" -> 0.6f;
            case "venusaur" -> 0.65f;
            case "charmander" -> 0.8f;
            case "charmeleon" -> 0.78f;
            case "charizard" -> 0.75f;
            case "dachsbun" -> 1.6f;
            default -> 1.0f;
        };
    }

    /**
     * Per-player-id fractional tick remainder, carried between calls so a scale such as 1.25
     * advances the age by one extra tick every fourth call.
     */
    private static final java.util.Map<Integer, Float> ANIM_SCALE_REMAINDER = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Slows/accelerates the fake Pokémon's animation by advancing (or rewinding)
     * its {@code PoseableEntityState} age by {@code (scale - 1)} per tick, carrying
     * the fractional remainder per player until it adds up to a whole tick.
     */
    public static void applyAnimationTimeScale(net.minecraft.world.entity.player.Player player,
                                               LivingEntity fake, float scale) {
        if (player == null || fake == null) return;
        try {
            // The exact float comparison is intentional: only a scale of exactly 1.0 counts as
            // normal speed, and it drops the carried remainder.
            if (scale == 1.0f) { // normal speed: drop the carried remainder
                ANIM_SCALE_REMAINDER.remove(player.m_19879_());
                return;
            }
            Method getDelegate = fake.getClass().getMethod("getDelegate");
            Object delegate = getDelegate.invoke(fake);
            if (delegate == null) return;
            Class<?> stateClass = delegate.getClass();
            Method getSecs = stateClass.getMethod("getAnimationSeconds");
            Method updateAge = stateClass.getMethod("updateAge", int.class);
            float secs = ((Number) getSecs.invoke(delegate)).floatValue();
            // The animation clock is counted in seconds; multiplying by 20 converts it to ticks.
            int age = Math.round(secs * 20f);
            // Each call adds (scale - 1); a scale below 1 builds a negative remainder, which
            // rewinds the age.
            float remainder = ANIM_SCALE_REMAINDER.getOrDefault(player.m_19879_(), 0f) + (scale - 1f);
            // Truncation toward zero keeps the sign, so -1.3 moves -1 whole tick now and carries
            // -0.3.
            int bump = (int) remainder;
            if (bump != 0) {
                remainder -= bump;
                // The age is clamped at 0 so repeated rewinds never pass a negative age to
                // updateAge.
                updateAge.invoke(delegate, Math.max(0, age + bump));
            }
            ANIM_SCALE_REMAINDER.put(player.m_19879_(), remainder);
        } catch (Throwable ignored) {}
    }

    public static void clearAnimScale(int playerId) { ANIM_SCALE_REMAINDER.remove(playerId); }

    /** National Pokédex number for a species id (e.g. 25 for Pikachu), or
     *  {@code -1} if it can't be resolved. Cached per species. */
    public static int pokedexNumber(String speciesId) {
        String key = speciesId == null ? "" : speciesId;
        // A failed lookup is cached as -1 and stays that way for the life of the process.
        return POKEDEX_CACHE.computeIfAbsent(key, k -> {
            try {
                Class<?> regCls = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies");
                Object registry = regCls.getField("INSTANCE").get(null);
                Object species = regCls.getMethod("getByIdentifier", ResourceLocation.class)
                        .invoke(registry, ResourceLocation.fromNamespaceAndPath(COBBLEMON_NS, speciesPath(k)));
                if (species == null) return -1;
                Object num = species.getClass().getMethod("getNationalPokedexNumber").invoke(species);
                return num instanceof Number n ? n.intValue() : -1;
            } catch (Throwable t) {
                return -1;
            }
        });
    }

    private static Object speciesFor(String speciesId) {
        if (speciesId == null || speciesId.isEmpty()) return null;
        try {
            Class<?> regCls = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies");
            Object registry = regCls.getField("INSTANCE").get(null);
            return regCls.getMethod("getByIdentifier", ResourceLocation.class)
                    .invoke(registry, ResourceLocation.fromNamespaceAndPath(COBBLEMON_NS, speciesPath(speciesId)));
        } catch (Throwable t) {
            return null;
        }
    }

    /** Base Speed stat for a species (1 lowest … ~255 highest), defaulting to a
     *  neutral 70 when unresolvable. */
    public static int baseSpeedStat(String speciesId) {
        String key = speciesId == null ? "" : speciesId;
        // 70 is cached as the neutral fallback for any species whose Speed cannot be read,
        // including when Cobblemon is absent.
        return SPEED_STAT_CACHE.computeIfAbsent(key, k -> {
            try {
                Object species = speciesFor(k);
                if (species == null) return 70;
                Object baseStats = species.getClass().getMethod("getBaseStats").invoke(species);
                if (baseStats instanceof java.util.Map<?, ?> map) {
                    Class<?> statsEnum = Class.forName("com.cobblemon.mod.common.api.pokemon.stats.Stats");
                    // The raw Class cast is needed because the enum type is known only at runtime.
                    Object speedStat = Enum.valueOf((Class) statsEnum, "SPEED");
                    Object v = map.get(speedStat);
                    if (v instanceof Number n) return n.intValue();
                }
                return 70;
            } catch (Throwable t) {
                return 70;
            }
        });
    }

    /** Movement-speed multiplier from the species's base Speed stat: a slow
     *  species (low Speed) walks slower, a fast one faster. Clamped so
     *  Slowpoke crawls and a fast flyer still moves briskly. */
    public static double movementSpeedMultiplier(String speciesId) {
        int stat = baseSpeedStat(speciesId);
        // maps linearly: 0 -> 0.75, 70 -> ~1.19, clamped to 0.7–2.2
        return Math.max(0.70, Math.min(2.20, 0.75 + (stat / 200.0) * 1.25));
    }

    /** Fake-model walk-animation speed multiplier from base Speed: lower Speed =
     *  slower step cycle, higher = faster. Range ~0.85–1.8. */
    public static float animationSpeedMultiplier(String speciesId) {
        int stat = baseSpeedStat(speciesId);
        // Example: Speed 100 gives 0.9 + 0.5 * 0.8 = 1.3; the cap of 1.8 is reached at Speed 225.
        return (float) Math.max(0.85, Math.min(1.80, 0.9 + (stat / 200.0) * 0.80));
    }

    /** Flight speed value scaled by Speed — fast birds fly faster (capped at 0.16). */
    public static float flightSpeedValue(String speciesId) {
        int stat = baseSpeedStat(speciesId);
        // Example: Speed 100 gives 0.05 + 0.5 * 0.11 = 0.105; the 0.16 cap is reached at Speed
        // 200, and there is no lower clamp.
        return (float) Math.min(0.16, 0.05 + (stat / 200.0) * 0.11);
    }

    // --- Per-species base stats -> player attributes -----------------------------
    // A species morph's base stats map onto player attributes: HP -> max health,
    // Attack -> attack damage, Defence -> armor, Sp.Defence -> armor toughness,
    // Sp.Attack -> a damage multiplier for species moves.

    private static final int STAT_HP = 0, STAT_ATK = 1, STAT_DEF = 2, STAT_SPA = 3, STAT_SPD = 4;

    public static int baseStat(String speciesId, String statName) {
        String key = speciesId == null ? "" : speciesId;
        // get-then-put rather than computeIfAbsent, so two threads may both compute the stats;
        // both produce the same array, so the later put wins harmlessly.
        int[] stats = STAT_CACHE.get(key);
        if (stats == null) {
            // Array slots follow the STAT_* indices; any stat that cannot be read stays 0, which
            // the derived getters treat as unknown.
            stats = new int[5];
            try {
                Object species = speciesFor(key);
                if (species != null) {
                    Object baseStats = species.getClass().getMethod("getBaseStats").invoke(species);
                    if (baseStats instanceof java.util.Map<?, ?> map) {
                        Class<?> statsEnum = Class.forName("com.cobblemon.mod.common.api.pokemon.stats.Stats");
                        String[] names = {"HP", "ATTACK", "DEFENCE", "SPECIAL_ATTACK", "SPECIAL_DEFENCE"};
                        for (int i = 0; i < names.length; i++) {
                            try {
                                Object stat = Enum.valueOf((Class) statsEnum, names[i]);
                                Object v = map.get(stat);
                                if (v instanceof Number n) stats[i] = n.intValue();
                            } catch (Throwable ignored) {}
                        }
                    }
                }
            } catch (Throwable ignored) {}
            // The array is cached even when every stat is 0, so an unresolved species is never
            // retried.
            STAT_CACHE.put(key, stats);
        }
        // Any statName other than the five listed returns 0.
        return switch (statName) {
            case "HP" -> stats[STAT_HP];
            case "ATTACK" -> stats[STAT_ATK];
            case "DEFENCE" -> stats[STAT_DEF];
            case "SPECIAL_ATTACK" -> stats[STAT_SPA];
            case "SPECIAL_DEFENCE" -> stats[STAT_SPD];
            default -> 0;
        };
    }

    /** Max-health base value for a species morph: 10 + a quarter of the HP stat,
     *  or -1 if unknown. */
    public static float maxHealthForSpecies(String speciesId) {
        int hp = baseStat(speciesId, "HP");
        if (hp <= 0) return -1f;
        // Example: HP 80 gives 10 + 20 = 30.
        return 10f + hp * 0.25f;
    }

    /** Attack-damage base value for a species morph: 1 + Attack / 40, or -1 if
     *  unknown. */
    public static float attackDamageForSpecies(String speciesId) {
        int atk = baseStat(speciesId, "ATTACK");
        if (atk <= 0) return -1f;
        // Example: Attack 120 gives 1 + 3 = 4.
        return 1.0f + atk / 40f;
    }

    /** Armor value from the Defence stat (Defence / 25), so bulky morphs soak
     *  more hits. */
    public static float armorForSpecies(String speciesId) {
        // No unknown sentinel here: an unknown species yields 0 armor. Example: Defence 100 gives
        // 4.
        return baseStat(speciesId, "DEFENCE") / 25f;
    }

    /** Armor toughness from the Sp.Defence stat (Sp.Defence / 40). */
    public static float armorToughnessForSpecies(String speciesId) {
        return baseStat(speciesId, "SPECIAL_DEFENCE") / 40f;
    }

    /** Damage multiplier from Sp.Attack (0.6 + SpA / 200, clamped to 0.6–1.8);
     *  1.0 when the stat is unknown. */
    public static float specialAttackMultiplier(String speciesId) {
        int spa = baseStat(speciesId, "SPECIAL_ATTACK");
        if (spa <= 0) return 1f;
        // Example: SpA 130 gives 0.6 + 0.65 = 1.25; the 1.8 cap is reached at SpA 240.
        return Math.max(0.6f, Math.min(1.8f, 0.6f + spa / 200f));
    }

    /** The species' primary ability name as Cobblemon describes it (e.g.
     *  "Blaze", "Poison Point"), or {@code ""} if it can't be resolved —
     *  reads {@code getName} off each ability template, falling back to
     *  {@code getDisplayName}, so a missing/renamed ability class never
     *  breaks the morph screen or server hit effects. */
    public static String pokemonAbility(String speciesId) {
        String key = speciesId == null ? "" : speciesId;
        return ABILITY_NAME_CACHE.computeIfAbsent(key, k -> {
            try {
                Object species = speciesFor(k);
                if (species == null) return "";
                Object pool = species.getClass().getMethod("getAbilities").invoke(species);
                // The first ability in pool order with a non-empty name wins, and that order is
                // what counts as "primary".
                if (pool instanceof Iterable<?> it) {
                    for (Object potential : it) {
                        Object template = potential.getClass().getMethod("getTemplate").invoke(potential);
                        if (template == null) continue;
                        try {
                            Object name = template.getClass().getMethod("getName").invoke(template);
                            if (name instanceof String s && !s.isEmpty()) return s;
                        } catch (Throwable sameAsApiVersionDiff) {
                            try {
                                Object dn = template.getClass().getMethod("getDisplayName").invoke(template);
                                if (dn instanceof String s && !s.isEmpty()) return s;
                            } catch (Throwable ignored) {}
                        }
                    }
                    return "";
                }
                return "";
            } catch (Throwable t) {
                return "";
            }
        });
    }

    /** Lowercased, alnum-only form of an ability name for switch matching
     *  (e.g. "Flame Body" -> "flamebody"). */
    public static String normalizeAbility(String raw) {
        if (raw == null) return "";
        // Strips everything outside a-z and 0-9 after lowercasing, so "Flame Body" and
        // "flame_body" both become "flamebody".
        return raw.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /** Applies a morph's signature on-hit status effect to the struck target,
     *  from the source species' known Cobblemon ability — so morphing into
     *  e.g. a Flame Body species ignites whatever you hit. No-ops if the
     *  ability isn't recognized or Cobblemon can't report it. */
    public static void applyAbilityHitEffects(LivingEntity target, String speciesId) {
        if (target == null) return;
        switch (normalizeAbility(pokemonAbility(speciesId))) {
            // Sets the target on fire for 3 seconds; the durations below are in ticks, so 80 ticks
            // is 4 seconds.
            case "flamebody" -> target.m_20254_(3);
            case "poisonpoint" -> target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80, 0));
            case "static" -> target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0));
            default -> {}
        }
    }

    /** Whether the morph species' ability absorbs {@code src} entirely —
     *  Water Absorb negates water damage, Flash Fire negates fire damage. */
    public static boolean absorbsDamage(String speciesId, net.minecraft.world.damagesource.DamageSource src) {
        if (src == null) return false;
        String ability = normalizeAbility(pokemonAbility(speciesId));
        // Absorption is all-or-nothing: the caller is expected to cancel the hit entirely when
        // this returns true.
        if ("waterabsorb".equals(ability) && src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268722_)) return true;
        if ("flashfire".equals(ability)
                && (src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268468_)
                || src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268631_)
                || src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268546_)
                || src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268434_))) return true;
        return false;
    }

    /** Maps an incoming damage cause onto the elemental-type name it should be
     *  balanced against (matching {@link #typeEffectiveness}'s key space), or
     *  {@code null} for untyped causes (falling, generic mob melee). */
    public static String elementFromDamageSource(net.minecraft.world.damagesource.DamageSource src) {
        if (src == null) return null;
        // These four damage types are grouped as fire, the same set Flash Fire absorbs above.
        if (src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268468_)
                || src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268631_)
                || src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268546_)
                || src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268434_)) return "fire";
        if (src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268722_)) return "water";
        if (src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268450_)) return "electric";
        if (src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268444_)) return "ice";
        if (src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268515_)
                || src.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268530_)) return "poison";
        return null;
    }

    /** Damage multiplier for a hit taken while morphed into a species with
     *  elemental types, balanced against the incoming damage cause: a species
     *  sharing the damage's type resists it (×0.5), a type weak to it takes
     *  ×1.25. Separate from {@link #absorbsDamage} (ability, not type). */
    public static float damageMultiplier(String speciesId, net.minecraft.world.damagesource.DamageSource src) {
        String damageType = elementFromDamageSource(src);
        if (damageType == null) return 1f;
        java.util.Set<String> types = elementalTypes(speciesId);
        // Sharing the damage's type always wins, taking precedence over any weakness in a dual
        // type.
        if (types.contains(damageType)) return 0.5f;
        for (String t : types) {
            // A single weak type is enough for ×1.25, and weaknesses do not stack, unlike
            // typeEffectiveness.
            if (isWeakTo(t, damageType)) return 1.25f;
        }
        return 1f;
    }

    private static boolean isWeakTo(String speciesType, String damageType) {
        if (speciesType == null || damageType == null) return false;
        return switch (damageType) {
            case "water" -> speciesType.equals("fire") || speciesType.equals("ground") || speciesType.equals("rock");
            case "fire" -> speciesType.equals("grass") || speciesType.equals("ice") || speciesType.equals("bug");
            case "electric" -> speciesType.equals("water") || speciesType.equals("flying");
            case "ice" -> speciesType.equals("grass") || speciesType.equals("ground")
                    || speciesType.equals("flying") || speciesType.equals("dragon");
            default -> false;
        };
    }

    /** The strongest move name in a Pokémon's NBT moveset (by base power), or
     *  null if none can be read. */
    public static String strongestMoveName(CompoundTag pokemonNbt) {
        String[] m = strongestMove(pokemonNbt);
        return m != null ? m[0] : null;
    }

    /** The strongest move from a Pokémon's NBT as {@code {name, type, basePower}},
     *  or null if it can't be read. Used to fire the chosen move's own type. */
    public static String[] strongestMove(CompoundTag pokemonNbt) {
        if (pokemonNbt == null) return null;
        try {
            Class<?> pokemonCls = Class.forName("com.cobblemon.mod.common.pokemon.Pokemon");
            Object pokemon = pokemonCls.getDeclaredConstructor().newInstance();
            pokemonCls.getMethod("loadFromNBT", CompoundTag.class).invoke(pokemon, pokemonNbt);
            Object moveSet = pokemonCls.getMethod("getMoveSet").invoke(pokemon);
            Object moves = moveSet.getClass().getMethod("getMoves").invoke(moveSet);
            if (!(moves instanceof List<?> list)) return null;
            String bestName = null; String bestType = null; double bestPower = 0;
            for (Object mv : list) {
                try {
                    double power = ((Number) mv.getClass().getMethod("getPower").invoke(mv)).doubleValue();
                    if (power <= 0) continue;
                    if (power > bestPower) {
                        bestPower = power;
                        bestName = (String) mv.getClass().getMethod("getName").invoke(mv);
                        Object type = mv.getClass().getMethod("getType").invoke(mv);
                        if (type != null) {
                            try { bestType = (String) type.getClass().getMethod("getName").invoke(type); }
                            catch (Throwable t) { bestType = type.toString(); }
                        }
                    }
                } catch (Throwable ignored) {}
            }
            if (bestName == null) return null;
            return new String[]{bestName, bestType != null ? bestType.toLowerCase(java.util.Locale.ROOT) : "", String.valueOf(bestPower)};
        } catch (Throwable t) {
            return null;
        }
    }

    /** Species name for a Cobblemon entity type, or {@code fallback} when it isn't
     *  one or no name can be resolved. */
    public static String nameOrFallback(EntityType<?> type, String fallback) {
        if (isCobblemonType(type)) {
            String name = displayName(type, null);
            if (!name.isEmpty()) return name;
        }
        return fallback;
    }

    /** Stable key for a Cobblemon variant: "cobblemon_" + the species id with ':'
     *  replaced by '_', plus "_form_<id>" and "_shiny" when present; or
     *  "cobblemon_pokemon" when no species is known. */
    public static String variantKey(EntityType<?> type, CompoundTag nbt) {
        StringBuilder key = new StringBuilder("cobblemon_pokemon");
        if (nbt != null) {
            CompoundTag pokemonNbt = nbt.m_128469_("Pokemon");
            String species = pokemonNbt.m_128461_("Species");
            if (!species.isEmpty()) {
                key = new StringBuilder("cobblemon_").append(species.replace(':', '_'));
                String form = pokemonNbt.m_128461_("FormId");
                if (!form.isEmpty()) key.append("_form_").append(form);
                if (isShiny(pokemonNbt)) key.append("_shiny");
            }
        }
        return key.toString();
    }

    // --- Pokémon-style attack-move clone -------------------------------------------
    // Each species fires a ray of particles in its elemental type's palette, with a
    // secondary accent color for a dual-type species.

    /**
     * Performs a species-styled attack-move clone from the player's view:
     * a ray of the species' elemental particles, an elemental impact sound, a
     * type effect at the target, and real elemental damage. Returns {@code true}
     * if the move fired (or fired into the air). */
    public static boolean performSpeciesAttack(net.minecraft.world.entity.player.Player player, String speciesId, int level) {
        // Runs on the server only; on the client it returns false so the move is not applied
        // twice.
        if (player == null || player.m_9236_().f_46443_) return false;
        // The species' elemental type list (e.g. ["fire"] for Charmander); its
        // first entry is the damage type, the second a secondary flare color.
        java.util.Set<String> types = elementalTypes(speciesId);
        // A species with no known types attacks as normal, for which particleFor and soundFor fall
        // to their defaults.
        if (types.isEmpty()) types = java.util.Set.of("normal");
        String primary = types.iterator().next();
        // The secondary type is the second insertion-ordered entry, or null for a single type.
        String secondary = types.size() > 1 ? types.stream().skip(1).findFirst().orElse(null) : null;

        net.minecraft.world.phys.Vec3 eye = player.m_20299_(1.0f);
        net.minecraft.world.phys.Vec3 look = player.m_20154_();
        // Ranged cast: pick the entity in the forward aim cone and draw the
        // particle ray up to it.
        double range = SPECIES_ATTACK_RANGE;
        net.minecraft.world.entity.LivingEntity target = findSpeciesTarget(player, range);
        // With no target the ray is drawn at full range, so a miss still shows a visible cast.
        double dist = (target != null) ? Math.min(player.m_20270_(target), range) : range;

        if (player.m_9236_() instanceof ServerLevel slevel) {
            net.minecraft.core.particles.ParticleOptions particle = particleFor(primary);
            net.minecraft.core.particles.ParticleOptions mix =
                    secondary != null ? particleFor(secondary) : null;
            // About two particles per block with a floor of 6: 24 blocks gives 48 points, and 2
            // blocks still gives 6.
            int steps = Math.max(6, (int) (dist * 2.0));
            for (int i = 1; i <= steps; i++) {
                double t = (double) i / steps;
                net.minecraft.world.phys.Vec3 p = eye.m_82549_(look.m_82490_(dist * t));
                slevel.m_8767_(particle, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0);
                // a second elemental accent stream for dual-type species
                if (mix != null && (i % 5 == 0))
                    slevel.m_8767_(mix, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0);
            }
        }

        // Impact-only effect (the ray itself is unarmed).
        if (target == null) {
            // Whiffed empty air — play a miss sound.
            player.m_5496_(net.minecraft.sounds.SoundEvents.f_11897_, 0.6f, 1.3f);
            return true;
        }

        // The level factor is level / 100, clamped to 0.6–1.8, and a missing level counts as 50:
        // level 30 gives 0.6 and level 80 gives 0.8.
        float lvlFactor = Math.max(0.6f, Math.min(1.8f, (level > 0 ? level : 50) / 100.0f));
        // Example: fire at level 50 against a grass target gives 6.5 * 0.5 * 2 = 6.5 damage.
        float dmg = (float)(baseDamageFor(primary) * lvlFactor * typeEffectiveness(primary, targetElements(target)));
        // Damage is credited to the player as an ordinary player attack, so the usual
        // invulnerability frames and resistances apply.
        target.m_6469_(player.m_269291_().m_269333_(player), dmg);
        applyElementalEffects(target, primary);
        applyKnockback(target, player, primary);
        player.m_5496_(soundFor(primary), 1.0f, 1.0f);
        return true;
    }

    /**
     * Performs the Pokémon's strongest move using its own type and base power:
     * the move plays its type's particle clone, elemental damage scaled by the
     * real power, and its elemental effects. Base power 100 gives a full hit.
     * Falls back to the default species attack if the move's data can't be read. */
    public static boolean performSpeciesMove(net.minecraft.world.entity.player.Player player,
                                             CompoundTag pokemonNbt) {
        if (player == null || player.m_9236_().f_46443_ || pokemonNbt == null) return false;
        String species = pokemonNbt.m_128461_("Species");
        if (species.isEmpty()) return false;
        // A missing Level tag reads as 0, and the level factor then treats it as 50.
        int level = pokemonNbt.m_128451_("Level");
        String[] move = strongestMove(pokemonNbt);
        // A moveset that cannot be read or has no damaging move falls back to the species attack
        // with the same level.
        if (move == null) return performSpeciesAttack(player, species, level);
        String type = move[1].isEmpty() ? "normal" : move[1];
        double power;
        // strongestMove stores power as text; an unparsable value defaults to 60.
        try { power = Double.parseDouble(move[2]); } catch (Throwable t) { power = 60; }
        if (power <= 0) return performSpeciesAttack(player, species, level);

        // Ranged cast — same forward-aim particle stream as the species attack,
        // but in the move's type colors, ending in that type's effect.
        net.minecraft.world.phys.Vec3 eye = player.m_20299_(1.0f);
        net.minecraft.world.phys.Vec3 look = player.m_20154_();
        double range = SPECIES_ATTACK_RANGE;
        net.minecraft.world.entity.LivingEntity target = findSpeciesTarget(player, range);
        double dist = (target != null) ? Math.min(player.m_20270_(target), range) : range;
        if (player.m_9236_() instanceof ServerLevel slevel) {
            net.minecraft.core.particles.ParticleOptions particle = particleFor(type);
            int steps = Math.max(6, (int) (dist * 2.0));
            for (int i = 1; i <= steps; i++) {
                double t = (double) i / steps;
                net.minecraft.world.phys.Vec3 p = eye.m_82549_(look.m_82490_(dist * t));
                slevel.m_8767_(particle, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0);
            }
        }
        if (target == null) {
            player.m_5496_(net.minecraft.sounds.SoundEvents.f_11897_, 0.6f, 1.3f);
            return true;
        }
        float lvlFactor = Math.max(0.6f, Math.min(1.8f, (level > 0 ? level : 50) / 100.0f));
        // The move hits as its own type, with the species' Sp.Attack multiplier on top.
        float spAtk = specialAttackMultiplier(species);
        // Power 100 gives a base of 2 + 8 = 10; for example at level 50 with a 1.25 SpA multiplier
        // and neutral effectiveness that is 10 * 0.5 * 1.25 = 6.25.
        float dmg = (float)((2.0f + (float)(power / 100.0 * 8.0)) * lvlFactor * spAtk
                * typeEffectiveness(type, targetElements(target)));
        target.m_6469_(player.m_269291_().m_269333_(player), dmg);
        applyElementalEffects(target, type);
        applyKnockback(target, player, type);
        player.m_5496_(soundFor(type), 1.0f, 1.0f);
        return true;
    }

    /** Best-aimed living non-player entity in front of the player within {@code range}
     *  and in line of sight (used for the ray length and impact), or null. */
    private static net.minecraft.world.entity.LivingEntity findSpeciesTarget(net.minecraft.world.entity.player.Player player, double range) {
        // Candidates come from the player's box grown by the range; the distance check below
        // removes corners beyond the range.
        java.util.List<net.minecraft.world.entity.LivingEntity> candidates = player.m_9236_().m_6443_(
                net.minecraft.world.entity.LivingEntity.class,
                player.m_20191_().m_82400_(range),
                e -> e != player && e.m_6084_() && !e.m_5833_() && !(e instanceof net.minecraft.world.entity.player.Player));
        net.minecraft.world.phys.Vec3 eye = player.m_20299_(1.0f);
        net.minecraft.world.phys.Vec3 look = player.m_20154_();
        net.minecraft.world.entity.LivingEntity best = null;
        // The starting threshold of 0.88 means only targets within about 28° of the look direction
        // count, and each accepted hit raises the bar to its own alignment.
        double bestDot = 0.88; // only what you're roughly aiming at
        for (net.minecraft.world.entity.LivingEntity e : candidates) {
            net.minecraft.world.phys.Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double d = to.m_82553_();
            // Entities whose centre sits almost on the eye are skipped, which avoids normalising a
            // near-zero vector.
            if (d > range || d < 0.01) continue;
            // Line of sight is required, so mobs behind walls are never picked even when well
            // aligned.
            if (to.m_82541_().m_82526_(look) > bestDot && player.m_142582_(e)) { bestDot = to.m_82541_().m_82526_(look); best = e; }
        }
        return best;
    }

    /** Particle per elemental type. */
    private static net.minecraft.core.particles.ParticleOptions particleFor(String type) {
        return switch (type) {
            case "fire" -> net.minecraft.core.particles.ParticleTypes.f_123744_;
            case "water" -> net.minecraft.core.particles.ParticleTypes.f_123772_;
            case "electric" -> net.minecraft.core.particles.ParticleTypes.f_175830_;
            case "grass" -> net.minecraft.core.particles.ParticleTypes.f_123748_;
            case "ice" -> net.minecraft.core.particles.ParticleTypes.f_123754_;
            case "poison", "bug" -> net.minecraft.core.particles.ParticleTypes.f_123753_;
            case "ground", "rock", "steel" -> net.minecraft.core.particles.ParticleTypes.f_123755_;
            case "ghost", "dark" -> net.minecraft.core.particles.ParticleTypes.f_123746_;
            case "psychic", "dragon" -> net.minecraft.core.particles.ParticleTypes.f_123799_;
            case "fairy" -> net.minecraft.core.particles.ParticleTypes.f_123750_;
            case "fighting" -> net.minecraft.core.particles.ParticleTypes.f_123797_;
            case "flying" -> net.minecraft.core.particles.ParticleTypes.f_123796_;
            default -> net.minecraft.core.particles.ParticleTypes.f_123759_;
        };
    }

    /** Per-type base damage, so a fire/electric species hits noticeably harder
     *  than a poison/bug one. */
    private static float baseDamageFor(String type) {
        return switch (type) {
            case "fire", "electric", "fighting", "dragon", "ground", "rock", "steel" -> 6.5f;
            case "water", "ice", "ghost", "dark", "psychic", "normal" -> 5.5f;
            case "grass", "poison", "bug", "fairy", "flying" -> 4.5f;
            default -> 5.0f;
        };
    }

    /** Status effect the elemental type's species puts on its target. */
    private static void applyElementalEffects(net.minecraft.world.entity.LivingEntity target, String type) {
        switch (type) {
            case "fire" -> target.m_20254_(4);
            case "electric" -> target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19619_, 60, 0));
            case "grass" -> target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19614_, 100, 0));
            case "poison", "bug" -> target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19614_, 140, 0));
            case "ice" -> target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19597_, 160, 1));
            case "ghost", "dark" -> target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19613_, 100, 0));
            case "psychic" -> target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19620_, 20, 0));
            case "fairy" -> target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19619_, 80, 0));
            default -> { /* untyped / unknown — no extra effect */ }
        }
    }

    /** Knockback away from the player for heavy-hitting types (water, fighting,
     *  ground, rock, steel, normal); other types give none. */
    private static void applyKnockback(net.minecraft.world.entity.LivingEntity target, net.minecraft.world.entity.player.Player player, String type) {
        boolean heavy = switch (type) {
            case "steel", "rock", "ground" -> true;   // physical brawlers — punchy hits
            case "water", "fighting" -> true;
            case "normal" -> true;                      // tackle / body slam
            default -> false;                           // elemental / status moves (flying, grass, ice, …)
        };
        if (!heavy) return;
        net.minecraft.world.phys.Vec3 dir = player.m_20182_().m_82546_(target.m_20182_()).m_82541_();
        // heavy is always true by this point, so k is always 1.2.
        double k = heavy ? 1.2 : 0.6;
        // The knockback direction comes from horizontal components only: player minus target,
        // normalised, since knockback pushes away from the direction it is given.
        target.m_147240_(k, dir.f_82479_, dir.f_82481_);
    }

    /** Elemental impact sound for the attack. */
    private static net.minecraft.sounds.SoundEvent soundFor(String type) {
        return switch (type) {
            case "fire", "electric" -> net.minecraft.sounds.SoundEvents.f_11705_;
            case "water", "ice" -> net.minecraft.sounds.SoundEvents.f_12473_;
            case "ghost", "dark", "psychic", "dragon" -> net.minecraft.sounds.SoundEvents.f_11852_;
            case "fairy" -> net.minecraft.sounds.SoundEvents.f_11871_;
            default -> net.minecraft.sounds.SoundEvents.f_11687_;
        };
    }

    /** Per-species signature statuses for callers without a player cast. Finer
     *  per-type effects use applyElementalEffects. */
    public static void applyTypeHitEffects(net.minecraft.world.entity.LivingEntity target, String speciesId) {
        if (target == null) return;
        java.util.Set<String> types = elementalTypes(speciesId);
        if (types.contains("fire")) target.m_20254_(4);
        if (types.contains("poison")) target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19614_, 100, 0));
        if (types.contains("ice")) target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19597_, 120, 1));
    }

    /**
     * Client-side: plays the new species' cry once when the local player's
     * Cobblemon morph species changes. The first species seen (with no
     * tracked species before it) is only remembered, not cried.
     */
    public static void playCryOnSpeciesChange(net.minecraft.world.entity.player.Player player, String speciesId) {
        // Runs on the client only; the server side never tracks cries.
        if (player == null || !player.m_9236_().f_46443_) return;
        // Only for the client's own player.
        try { if (player != net.minecraft.client.Minecraft.m_91087_().f_91074_) return; }
        catch (Throwable t) { return; }
        String path = speciesPath(speciesId);
        String prev = LAST_CRY_SPECIES.get(player.m_19879_());
        // An empty species is recorded as "", so the next non-empty species counts as a first
        // sighting and plays no cry.
        if (path.isEmpty()) { LAST_CRY_SPECIES.put(player.m_19879_(), ""); return; }
        // The full id is compared and stored, while the cry sound is built from the path alone.
        if (speciesId.equals(prev)) return;
        LAST_CRY_SPECIES.put(player.m_19879_(), speciesId);
        if (prev == null || prev.isEmpty()) {
            // First sighting after no tracked species: just remember the species.
            return;
        }
        try {
            // The cry event is built as a variable-range sound from the species path; an
            // unregistered sound id simply plays nothing.
            net.minecraft.sounds.SoundEvent cry = net.minecraft.sounds.SoundEvent.m_262824_(
                    ResourceLocation.fromNamespaceAndPath(COBBLEMON_NS, "pokemon." + path + ".ambient"));
            player.m_5496_(cry, 0.8f, 1.0f);
        } catch (Throwable ignored) {} // best-effort cosmetic sound
    }

    /** Clears the per-player "last cried species" tracking. */
    public static void clearCryState(int playerId) { LAST_CRY_SPECIES.remove(playerId); }

    // --- Event hooks (battle-victory / capture / evolve / revive / trade) -------

    /** Subscribes to Cobblemon's lifecycle events that should unlock morphs:
     *  every won battle (each non-player loser's Pokémon), every capture,
     *  every evolution, every fossil revive, and both sides of a trade.
     *  Reflective so the mod loads fine without Cobblemon installed. */
    public static void init() {
        // Without Cobblemon no reflection runs at all; if any subscription throws, the remaining
        // hooks are skipped and only a warning is logged.
        if (!isLoaded()) return;
        try {
            subscribeEvent("BATTLE_VICTORY", CobblemonSupport::handleBattleVictory);
            subscribeEvent("POKEMON_CAPTURED", CobblemonSupport::handlePokemonCaptured);
            subscribeEvent("EVOLUTION_COMPLETE", CobblemonSupport::handleEvolutionComplete);
            subscribeEvent("FOSSIL_REVIVED", CobblemonSupport::handleFossilRevived);
            subscribeEvent("TRADE_COMPLETED", CobblemonSupport::handleTradeCompleted);
            LOGGER.info("Cobblemon support enabled (battle/capture/evolution/fossil/trade unlock hooked)");
        } catch (Throwable t) {
            LOGGER.warn("Cobblemon support init failed: {}", t.toString());
        }
    }

    /** Subscribes {@code handler} at NORMAL priority to the Cobblemon event
     *  observable held in the {@code CobblemonEvents} field {@code fieldName},
     *  through a proxied Kotlin {@code Function1}. */
    private static void subscribeEvent(String fieldName, Consumer<Object> handler) throws Exception {
        Class<?> eventsClass = Class.forName("com.cobblemon.mod.common.api.events.CobblemonEvents");
        Object observable = eventsClass.getField(fieldName).get(null);
        Class<?> priorityClass = Class.forName("com.cobblemon.mod.common.api.Priority");
        Object priorityNormal = priorityClass.getField("NORMAL").get(null);
        Class<?> function1Class = Class.forName("kotlin.jvm.functions.Function1");
        Object unitInstance = Class.forName("kotlin.Unit").getField("INSTANCE").get(null);
        // Cobblemon observables take a Kotlin Function1, so a dynamic proxy stands in for it
        // without a compile-time Kotlin dependency.
        Object proxy = Proxy.newProxyInstance(function1Class.getClassLoader(), new Class<?>[]{function1Class},
                (p, method, args) -> {
                    if (method.getName().equals("invoke") && args != null && args.length > 0) {
                        handler.accept(args[0]);
                        // Kotlin expects Unit.INSTANCE from a Function1 returning Unit; returning
                        // null could break Kotlin callers.
                        return unitInstance;
                    }
                    // getArity, hashCode, toString and equals are answered so the proxy behaves in
                    // hash sets and logs; any other method returns null.
                    if (method.getName().equals("getArity")) return 1;
                    if (method.getName().equals("hashCode")) return System.identityHashCode(p);
                    if (method.getName().equals("toString")) return "MorphOfPKG_CobblemonEventHandler";
                    // Identity equality for the proxy.
                    if (method.getName().equals("equals")) return p == args[0];
                    return null;
                });
        Method subscribe = observable.getClass().getMethod("subscribe", priorityClass, function1Class);
        subscribe.invoke(observable, priorityNormal, proxy);
    }

    private static void handlePokemonCaptured(Object event) {
        try {
            Object pokemon = event.getClass().getMethod("getPokemon").invoke(event);
            Object playerObj = event.getClass().getMethod("getPlayer").invoke(event);
            if (pokemon == null || !(playerObj instanceof ServerPlayer player)) return;
            CompoundTag nbt = buildVariantNbtFromPokemon(pokemon);
            if (nbt == null) return;
            // Unlocking is deferred onto the server thread through execute, because Cobblemon may
            // fire events off the main thread and capability and network work must stay on it.
            MinecraftServer server = player.m_20194_();
            if (server == null) return;
            server.execute(() -> unlockFor(player, nbt));
        } catch (Throwable t) {
            LOGGER.warn("Cobblemon capture handling failed: {}", t.toString());
        }
    }

    private static void handleEvolutionComplete(Object event) {
        try {
            Object pokemon = event.getClass().getMethod("getPokemon").invoke(event);
            if (pokemon == null) return;
            // Evolution events carry no player, so the owner is found by UUID; an offline owner
            // gets no unlock.
            UUID owner = (UUID) pokemon.getClass().getMethod("getOwnerUUID").invoke(pokemon);
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null || owner == null) return;
            ServerPlayer player = server.m_6846_().m_11259_(owner);
            if (player == null) return;
            CompoundTag nbt = buildVariantNbtFromPokemon(pokemon);
            if (nbt == null) return;
            server.execute(() -> unlockFor(player, nbt));
        } catch (Throwable t) {
            LOGGER.warn("Cobblemon evolution handling failed: {}", t.toString());
        }
    }

    private static void handleFossilRevived(Object event) {
        try {
            Object pokemon = event.getClass().getMethod("getPokemon").invoke(event);
            Object playerObj = event.getClass().getMethod("getPlayer").invoke(event);
            if (pokemon == null || !(playerObj instanceof ServerPlayer player)) return;
            CompoundTag nbt = buildVariantNbtFromPokemon(pokemon);
            if (nbt == null) return;
            MinecraftServer server = player.m_20194_();
            if (server == null) return;
            server.execute(() -> unlockFor(player, nbt));
        } catch (Throwable t) {
            LOGGER.warn("Cobblemon fossil handling failed: {}", t.toString());
        }
    }

    private static void handleTradeCompleted(Object event) {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return;
            // Participants 1 and 2 are each credited with the Pokémon returned for their own
            // index.
            for (int i = 1; i <= 2; i++) {
                Object pokemon = event.getClass().getMethod("getTradeParticipant" + i + "Pokemon").invoke(event);
                if (pokemon == null) continue;
                // Owner from the trade participant, else from the Pokémon itself.
                UUID ownerUuid = null;
                try {
                    Object participant = event.getClass().getMethod("getTradeParticipant" + i).invoke(event);
                    // If the participant lookup throws, including a null participant, the
                    // Pokémon's owner UUID is used instead.
                    ownerUuid = (UUID) participant.getClass().getMethod("getUuid").invoke(participant);
                } catch (Throwable t1) {
                    try {
                        ownerUuid = (UUID) pokemon.getClass().getMethod("getOwnerUUID").invoke(pokemon);
                    } catch (Throwable ignored) {}
                }
                if (ownerUuid == null) continue;
                ServerPlayer player = server.m_6846_().m_11259_(ownerUuid);
                if (player == null) continue;
                CompoundTag nbt = buildVariantNbtFromPokemon(pokemon);
                if (nbt == null) continue;
                server.execute(() -> unlockFor(player, nbt));
            }
        } catch (Throwable t) {
            LOGGER.warn("Cobblemon trade handling failed: {}", t.toString());
        }
    }

    private static void handleBattleVictory(Object event) {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return;
            Object battle = event.getClass().getMethod("getBattle").invoke(event);
            if (battle == null) return;
            // The first online player of the battle gets the unlocks.
            ServerPlayer winner = null;
            try {
                Object playerUuids = battle.getClass().getMethod("getPlayerUUIDs").invoke(battle);
                if (playerUuids instanceof Iterable<?> it) {
                    for (Object uuidObj : it) {
                        if (uuidObj instanceof UUID uuid) {
                            winner = server.m_6846_().m_11259_(uuid);
                            if (winner != null) break;
                        }
                    }
                }
            } catch (Throwable ignored) {}
            if (winner == null) return;
            Object losersObj = event.getClass().getMethod("getLosers").invoke(event);
            if (!(losersObj instanceof List<?> losers)) return;
            ServerPlayer winnerFinal = winner;
            for (Object actor : losers) {
                // Skip player-controlled losers (and actors without a type).
                try {
                    Object typeEnum = actor.getClass().getMethod("getType").invoke(actor);
                    if (typeEnum == null) continue;
                    // The actor type is compared by its enum name, so no compile-time Cobblemon
                    // enum is needed; if getType throws, the actor is not skipped.
                    if ("PLAYER".equals(typeEnum.toString())) continue;
                } catch (Throwable ignored) {}
                Object pokemonList = actor.getClass().getMethod("getPokemonList").invoke(actor);
                if (pokemonList instanceof List<?> list) {
                    for (Object bp : list) {
                        try {
                            // The original Pokémon is used rather than the battle copy, so the
                            // unlocked variant reflects the Pokémon's state outside the battle.
                            Object pokemon = bp.getClass().getMethod("getOriginalPokemon").invoke(bp);
                            if (pokemon == null) continue;
                            CompoundTag nbt = buildVariantNbtFromPokemon(pokemon);
                            if (nbt == null) continue;
                            // One task per defeated Pokémon; duplicates are harmless because
                            // unlockFor only announces variants that are new.
                            server.execute(() -> unlockFor(winnerFinal, nbt));
                        } catch (Throwable ignored) {}
                    }
                }
            }
        } catch (Throwable t) {
            LOGGER.warn("Cobblemon battle-victory handling failed: {}", t.toString());
        }
    }

    /** Unlocks the Cobblemon variant (and the generic Pokémon morph type) for
     *  {@code player}; a newly unlocked variant is synced to the client and
     *  announced with a message and sound. */
    public static void unlockFor(ServerPlayer player, CompoundTag variantNbt) {
        try {
            EntityType<?> type = pokemonType();
            if (type == null) return;
            // Every Cobblemon variant is stored under the generic cobblemon:pokemon type and told
            // apart by its NBT.
            MorphVariant variant = new MorphVariant(type, variantNbt);
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                boolean newVariant = !cap.hasUnlockedVariant(variant);
                if (newVariant) cap.unlockVariant(variant);
                // The generic type is unlocked alongside the variant, but only a new variant
                // triggers the sync, message and sound.
                if (!cap.hasUnlocked(type)) cap.unlock(type);
                if (newVariant) {
                    // The full unlocked lists are re-sent, not a delta, so the client state is
                    // replaced outright.
                    NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(),
                                    cap.getUnlockedVariants()));
                    player.m_5661_(Component.m_237110_("morph.message.morph_unlocked", new Object[]{variant.getDisplayName()})
                            .m_130940_(ChatFormatting.GREEN), true);
                    player.m_5496_(SoundEvents.f_12275_, 1.0f, 1.0f);
                }
            });
        } catch (Throwable t) {
            LOGGER.warn("Cobblemon unlock failed: {}", t.toString());
        }
    }

    /**
     * Copies the player's walk-animation and on-ground state onto the fake
     * Pokémon entity each tick, then updates its {@code PoseType}.
     */
    public static void syncMovementToFake(net.minecraft.world.entity.player.Player player, LivingEntity fake) {
        syncMovementToFake(player, fake, "");
    }

    /** Same, but uses the species to let flying-type species HOVER while
     *  airborne. */
    public static void syncMovementToFake(net.minecraft.world.entity.player.Player player, LivingEntity fake, String speciesId) {
        if (player == null || fake == null) return;
        try {
            // Walk-animation fields are copied directly so the fake's leg cycle matches the
            // player's each tick.
            fake.f_19787_ = player.f_19787_;
            fake.f_19867_ = player.f_19867_;
            fake.f_146794_ = player.f_146794_;
            fake.m_6853_(player.m_20096_());
        } catch (Throwable ignored) {}
        setPoseType(fake, player, speciesId);
    }

    /**
     * Sets the fake Pokémon entity's synced Cobblemon {@code PoseType}
     * (SLEEP / SWIM / FLY / HOVER / WALK / STAND) from the player's actual
     * state. HOVER is used only for airborne species that can fly.
     */
    private static void setPoseType(LivingEntity fake, net.minecraft.world.entity.player.Player player, String speciesId) {
        try {
            Class<?> pokemonClass = fake.getClass();
            Method getAcc = pokemonClass.getMethod("getPOSE_TYPE");
            // getPOSE_TYPE is invoked with a null receiver, so it must be a static accessor on the
            // fake's class.
            Object accessor = getAcc.invoke(null);
            if (!(accessor instanceof net.minecraft.network.syncher.EntityDataAccessor<?>)) return;
            @SuppressWarnings("unchecked")
            net.minecraft.network.syncher.EntityDataAccessor<Object> acc =
                    (net.minecraft.network.syncher.EntityDataAccessor<Object>) accessor;

            Class<?> poseTypeClass = Class.forName("com.cobblemon.mod.common.entity.PoseType");

            boolean sleeping = player.m_5803_();
            boolean inWater = player.m_20069_() || player.m_6069_();
            boolean airborne = !player.m_20096_() && !sleeping && !player.m_20159_();
            // Moving means either the walk distance changed by more than 0.01 this tick or
            // horizontal speed squared exceeds 0.005.
            boolean moving = (player.f_19787_ - player.f_19867_) > 0.01f
                    || player.m_20184_().m_165925_() > 0.005;
            boolean canFly = speciesId != null && !speciesId.isEmpty()
                    && abilitiesForSpecies(speciesId).contains(MorphAbility.FLY);

            String poseName;
            // Priority order: sleep, swim, fly, hover, walk, then the idle STAND fallback.
            if (sleeping) {
                poseName = "SLEEP";
            } else if (inWater && (moving || player.m_6069_())) {
                // Swimming — in water and moving, or actively swimming.
                poseName = "SWIM";
            } else if (airborne && (player.m_150110_().f_35935_ || player.m_21255_())) {
                // Flying — a real elytra/creative flight.
                poseName = "FLY";
            } else if (airborne && canFly) {
                // Airborne flying-type species hovers.
                poseName = "HOVER";
            } else if (!inWater && !airborne && moving) {
                // Walking on land.
                poseName = "WALK";
            } else {
                // Idle — on land, or stationary in the water.
                poseName = "STAND";
            }
            // Enum.valueOf throws for a pose the PoseType enum lacks, and the catch then leaves
            // the pose unchanged.
            Object pose = Enum.valueOf((Class) poseTypeClass, poseName);
            Object current = fake.m_20088_().m_135370_(acc);
            // Written only on change, so entity data is not marked dirty and re-synced every tick.
            if (current != pose) fake.m_20088_().m_135381_(acc, pose);
        } catch (Throwable ignored) {}
    }

    /**
     * Plays an attack animation on the fake Pokémon's current model: the first
     * of {@code special}/{@code physical} (order depending on {@code elemental}),
     * then {@code status}, then {@code cry} that the model actually has, via the
     * delegate's {@code addFirstAnimation(Set)}.
     *
     * @return the animation name actually played, or {@code null} if nothing
     *     could be played (not a Cobblemon morph, no valid candidate, etc.).
     */
    public static String playAttackAnimation(LivingEntity fake, boolean elemental) {
        if (fake == null) return null;
        try {
            Class<?> poseableStateClass = Class.forName(
                    "com.cobblemon.mod.common.client.render.models.blockbench.PoseableEntityState");
            Method getDelegate = fake.getClass().getMethod("getDelegate");
            Object delegate = getDelegate.invoke(fake);
            if (delegate == null || !poseableStateClass.isInstance(delegate)) return null;

            // Elemental attacks prefer the special animation and physical ones prefer physical;
            // status and cry are fallbacks for both.
            String[] candidates = elemental
                    ? new String[]{"special", "physical", "status", "cry"}
                    : new String[]{"physical", "special", "status", "cry"};

            // Pick the first candidate the current model actually has.
            Set<String> available = modelAnimationNames(poseableStateClass, delegate);
            // A model whose animations cannot be read plays nothing, and the caller receives null.
            if (available == null) return null;
            String chosen = null;
            for (String candidate : candidates) {
                if (available.contains(candidate)) { chosen = candidate; break; }
            }
            if (chosen == null) {
                return null;
            }

            Method addFirst = poseableStateClass.getMethod("addFirstAnimation", Set.class);
            addFirst.invoke(delegate, Set.of(chosen));
            logAttackAnimationOnce(fake, chosen);
            return chosen;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Boolean form of {@link #playAttackAnimation} for non-elemental attacks. */
    public static boolean triggerAttackAnimation(LivingEntity fake) {
        return playAttackAnimation(fake, false) != null;
    }

    /** Per-(entity + animation) last-trigger tick guard so continuously-polled state
     *  animations don't re-fire/stutter every frame (e.g. looping sleep). */
    private static final java.util.Map<String, Integer> STATE_ANIM_TICK = new java.util.concurrent.ConcurrentHashMap<>();
    /** Last hurtTime seen per player id, to detect a *fresh* hit (a new invulnerability
     *  period begins) rather than re-firing while hurtTime stays high. */
    private static final java.util.Map<Integer, Integer> LAST_HURT_TIME = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Plays the first available animation among {@code candidates} on the fake morph
     * via addFirstAnimation, at most once per {@code minIntervalTicks} per entity and
     * animation so continuously polled states don't stutter. Returns the chosen name,
     * or null if none is available.
     */
    public static String playNamedAnimation(LivingEntity fake, int minIntervalTicks, String... candidates) {
        if (fake == null || candidates == null || candidates.length == 0) return null;
        try {
            Class<?> poseableStateClass = Class.forName(
                    "com.cobblemon.mod.common.client.render.models.blockbench.PoseableEntityState");
            Object delegate = fake.getClass().getMethod("getDelegate").invoke(fake);
            if (delegate == null || !poseableStateClass.isInstance(delegate)) return null;

            Set<String> available = modelAnimationNames(poseableStateClass, delegate);
            if (available == null) return null;
            String chosen = null;
            for (String c : candidates) {
                if (available.contains(c)) { chosen = c; break; }
            }
            if (chosen == null) return null;

            String key = fake.m_19879_() + ":" + chosen;
            // Uses the fake's own tickCount, so the throttle follows its age rather than wall
            // time.
            int now = fake.f_19797_;
            Integer last = STATE_ANIM_TICK.get(key);
            // Returning the name while skipping keeps callers treating the state as handled;
            // intervals below 1 are raised to 1.
            if (last != null && now - last < Math.max(1, minIntervalTicks)) return chosen; // too soon; skip
            STATE_ANIM_TICK.put(key, now);

            Method addFirst = poseableStateClass.getMethod("addFirstAnimation", Set.class);
            addFirst.invoke(delegate, Set.of(chosen));
            return chosen;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Forces the fake Pokémon's synced Cobblemon {@code PoseType} to the named
     * value (e.g. "STAND", "SWIM").
     */
    public static void forcePose(LivingEntity fake, String poseName) {
        if (fake == null || poseName == null) return;
        try {
            Method getAcc = fake.getClass().getMethod("getPOSE_TYPE");
            Object accessor = getAcc.invoke(null);
            if (!(accessor instanceof net.minecraft.network.syncher.EntityDataAccessor<?>)) return;
            @SuppressWarnings("unchecked")
            net.minecraft.network.syncher.EntityDataAccessor<Object> acc =
                    (net.minecraft.network.syncher.EntityDataAccessor<Object>) accessor;
            Class<?> poseTypeClass = Class.forName("com.cobblemon.mod.common.entity.PoseType");
            // An unknown pose name throws inside the try, so the call silently does nothing.
            Object pose = Enum.valueOf((Class) poseTypeClass, poseName);
            Object current = fake.m_20088_().m_135370_(acc);
            if (current != pose) fake.m_20088_().m_135381_(acc, pose);
        } catch (Throwable ignored) {}
    }

    /**
     * Maps the player's current state onto the fake's state animations: sleeping →
     * looping {@code sleep}; dying → {@code faint}; a fresh hit (hurtTime rebound)
     * → {@code recoil} (falling back to {@code physical}). Each is guarded against
     * re-firing every frame.
     */
    public static void syncStateAnimations(net.minecraft.world.entity.player.Player player, LivingEntity fake, String speciesId) {
        if (player == null || fake == null) return;
        try {
            // Sleeping and dying return early, so recoil never fires in those states.
            if (player.m_5803_()) {
                playNamedAnimation(fake, 40, "sleep");
                return;
            }
            if (player.m_21224_()) {
                playNamedAnimation(fake, 20, "faint");
                return;
            }
            // Recoil — fires on a fresh hit on the player (a new invulnerability
            // period begins: hurtTime jumps back to 10).
            int hurt = player.f_20916_;
            // The stored value is updated every tick so that a rise back to 10 after decay is seen
            // as a fresh hit.
            Integer prev = LAST_HURT_TIME.put(player.m_19879_(), hurt);
            // Fires only when hurtTime is at least 10 and higher than on the last tick, that is
            // once at the start of each hit.
            if (hurt >= 10 && (prev == null || prev < hurt)) {
                playNamedAnimation(fake, 8, "recoil", "physical");
            }
        } catch (Throwable ignored) {}
    }

    public static void clearStateAnimations(int playerId) { LAST_HURT_TIME.remove(playerId); }

    /** Per-entity accumulated age used to drive the dex-preview model's idle
     *  animations. The poser only animates once {@code updateAge} advances, so the
     *  preview ticks each model's age once per call to get its authored idle. */
    private static final java.util.Map<Integer, Integer> PREVIEW_ANIM_AGE = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Advances the dex-preview model one animation tick via {@code updateAge(age)},
     * which drives the animations authored in the model JSON.
     */
    public static void advancePreviewAnimation(LivingEntity fake) {
        if (fake == null) return;
        try {
            Object delegate = fake.getClass().getMethod("getDelegate").invoke(fake);
            if (delegate == null) return;
            Class<?> stateClass = Class.forName(
                    "com.cobblemon.mod.common.client.render.models.blockbench.PoseableEntityState");
            int id = fake.m_19879_();
            // -1 marks a fake that has never been seen; ages stored afterwards are always zero or
            // more.
            int age = PREVIEW_ANIM_AGE.getOrDefault(id, -1);
            if (age < 0) {
                // First frame for this fake — seed from the model's own age so it isn't
                // slammed to 0 and every model starts from its live timeline.
                try {
                    java.lang.reflect.Method getAge = stateClass.getDeclaredMethod("getAge");
                    // getAge is declared on the state class and may not be public, so access is
                    // forced.
                    getAge.setAccessible(true);
                    Object v = getAge.invoke(delegate);
                    age = (v instanceof Number n) ? n.intValue() : 0;
                } catch (Throwable __) { age = 0; }
            }
            // The age wraps at 100000 to stay bounded, which causes a jump in any animation loop
            // that does not divide that length.
            age = (age + 1) % 100000;
            PREVIEW_ANIM_AGE.put(id, age);
            stateClass.getMethod("updateAge", int.class).invoke(delegate, age);
        } catch (Throwable ignored) {
            // Model has no such age hook — the preview stays at rest.
        }
    }

    /** Resets the dex-preview animation clock. */
    public static void clearPreviewAnimAges() { PREVIEW_ANIM_AGE.clear(); }

    /**
     * Guarantees the fake Pokémon model has a live pose: resolves the Blockbench
     * model if none is set yet and applies the first available default pose
     * ("STAND", "WALK", "SWIM", "FLY", "HOVER", "FLOAT", else the first declared
     * pose) via {@code setPose}. Angles come from {@code updateAge} (the animation loop).
     */
    public static void ensurePreviewPose(LivingEntity fake) {
        if (fake == null) return;
        try {
            Class<?> stateClass = Class.forName(
                    "com.cobblemon.mod.common.client.render.models.blockbench.PoseableEntityState");
            Object delegate = fake.getClass().getMethod("getDelegate").invoke(fake);
            if (delegate == null || !stateClass.isInstance(delegate)) return;

            Object model = stateClass.getMethod("getCurrentModel").invoke(delegate);
            if (model == null) {
                // No model set yet — resolve the species poser from the repo and set it.
                model = resolvePoser(fake);
                if (model != null) {
                    Class<?> modelClass = Class.forName(
                            "com.cobblemon.mod.common.client.render.models.blockbench.PoseableEntityModel");
                    stateClass.getMethod("setCurrentModel", modelClass).invoke(delegate, model);
                } else {
                    return;
                }
            }

            // Apply the first canonical pose the model declares.
            Object poses = model.getClass().getMethod("getPoses").invoke(model);
            if (poses instanceof java.util.Map<?, ?> pm && !pm.isEmpty()) {
                // Poses are tried in this fixed order; if the active pose already equals the first
                // match, setPose is skipped.
                for (String cand : new String[]{"STAND", "WALK", "SWIM", "FLY", "HOVER", "FLOAT"}) {
                    if (pm.containsKey(cand)) {
                        Object active = stateClass.getMethod("getPose").invoke(delegate);
                        if (!cand.equals(active)) {
                            stateClass.getMethod("setPose", String.class).invoke(delegate, cand);
                        }
                        return;
                    }
                }
                // No canonical default: pick the first declared pose.
                Object first = pm.keySet().iterator().next();
                if (first instanceof String s) {
                    stateClass.getMethod("setPose", String.class).invoke(delegate, s);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /** Resolves the Blockbench model (Poser) for the fake's species via the repository. */
    private static Object resolvePoser(LivingEntity fake) {
        try {
            // Reads Species and Aspects from the fake's saved NBT so the repository picks the
            // model for its form and aspects.
            CompoundTag nbt = fake.m_20240_(new CompoundTag());
            CompoundTag pokemonNbt = nbt.m_128469_("Pokemon");
            String species = pokemonNbt.m_128461_("Species");
            if (species.isEmpty()) return null;

            Set<String> aspects = new java.util.HashSet<>();
            net.minecraft.nbt.Tag aspectsTag = pokemonNbt.m_128423_("Aspects");
            if (aspectsTag instanceof net.minecraft.nbt.ListTag list) {
                for (int i = 0; i < list.size(); i++) {
                    String a = list.m_128778_(i);
                    if (a != null && !a.isEmpty()) aspects.add(a);
                }
            }

            Class<?> repoCls = Class.forName(
                    "com.cobblemon.mod.common.client.render.models.blockbench.repository.PokemonModelRepository");
            Object repo = repoCls.getField("INSTANCE").get(null);
            // getPoser(ResourceLocation, Set<String>) -> the species' poser model
            return repoCls.getMethod("getPoser", ResourceLocation.class, Set.class)
                    .invoke(repo, ResourceLocation.fromNamespaceAndPath(COBBLEMON_NS, speciesPath(species)), aspects);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Animation names on a Cobblemon morph overlay's *current* Blockbench model
     *  (resolved live from its delegate, so it tracks form/aspect changes), or
     *  {@code null} if it can't be read. */
    private static Set<String> modelAnimationNames(Class<?> poseableStateClass, Object delegate) {
        try {
            Object model = poseableStateClass.getMethod("getCurrentModel").invoke(delegate);
            if (model == null) return null;
            Object animations = model.getClass().getMethod("getAnimations").invoke(model);
            if (!(animations instanceof java.util.Map<?, ?> map)) return null;
            Set<String> names = new java.util.HashSet<>();
            // Only string keys are kept; a model with no animations gives an empty set, not null.
            for (Object key : map.keySet()) if (key instanceof String s) names.add(s);
            return names;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Species/animation pairs we've already logged the picked attack animation for,
     *  so the log shows one line per pair instead of spamming every attack. */
    private static final Set<String> ATTACK_ANIM_LOGGED =
            Collections.synchronizedSet(new java.util.HashSet<>());

    /** Ranged-cast reach (blocks). */
    private static final double SPECIES_ATTACK_RANGE = 24.0;

    /** Logs, once per (species, animation), which sub-animation a Cobblemon morph
     *  overlay played on an attack — reads the species directly off the overlay
     *  entity (best-effort; logs "?" if it can't be resolved). */
    private static void logAttackAnimationOnce(LivingEntity fake, String animation) {
        try {
            String species = debugSpecies(fake);
            // Set.add returns false for a pair already seen, so each species and animation pair is
            // logged once per session.
            if (ATTACK_ANIM_LOGGED.add(species + ":" + animation)) {
                LOGGER.info("[Morph] Cobblemon vuruş animasyonu oynatıldı: {} ({})", animation, species);
            }
        } catch (Throwable ignored) {}
    }

    private static String debugSpecies(net.minecraft.world.entity.Entity fake) {
        try {
            CompoundTag nbt = new CompoundTag();
            // saveWithoutId is looked up reflectively on the runtime class and writes into the nbt
            // passed in.
            fake.getClass().getMethod("saveWithoutId", CompoundTag.class).invoke(fake, nbt);
            String species = speciesIdFromEntityNbt(nbt);
            return (species == null || species.isEmpty()) ? "?" : species;
        } catch (Throwable t) {
            return "?";
        }
    }

    // --- Type effectiveness (gen-style chart) --------------------------------------
    // Multiplicative over the defender's types: Π mult(attackType, defType).
    private static final java.util.Map<String, java.util.Map<String, Double>> TYPE_CHART = buildTypeChart();

    private static java.util.Map<String, java.util.Map<String, Double>> buildTypeChart() {
        // Rows list only non-neutral matchups; any attacker and defender pair absent from the
        // chart counts as 1.
        java.util.Map<String, java.util.Map<String, Double>> c = new java.util.HashMap<>();
        // attacker -> (defender -> mult); default 1 for unlisted
        addChartRow(c, "fire", "grass 2; ice 2; bug 2; fire 0.5; water 0.5; rock 0.5; dragon 0.5");
        addChartRow(c, "water", "fire 2; ground 2; rock 2; water 0.5; grass 0.5; dragon 0.5");
        addChartRow(c, "electric", "water 2; flying 2; electric 0.5; grass 0.5; dragon 0.5");
        addChartRow(c, "grass", "water 2; ground 2; rock 2; fire 0.5; grass 0.5; poison 0.5; flying 0.5; bug 0.5; dragon 0.5");
        addChartRow(c, "ice", "grass 2; ground 2; flying 2; dragon 2; fire 0.5; water 0.5; ice 0.5");
        addChartRow(c, "poison", "grass 2; fairy 2; poison 0.5; ground 0.5; rock 0.5; ghost 0.5");
        addChartRow(c, "bug", "grass 2; psychic 2; dark 2; fire 0.5; fighting 0.5; poison 0.5; flying 0.5; ghost 0.5; fairy 0.5");
        addChartRow(c, "flying", "grass 2; fighting 2; bug 2; electric 0.5; rock 0.5; steel 0.5");
        addChartRow(c, "dragon", "dragon 2; steel 0.5");
        addChartRow(c, "fairy", "dark 2; fighting 2; dragon 2; fire 0.5; poison 0.5; steel 0.5");
        addChartRow(c, "ground", "fire 2; electric 2; poison 2; rock 2; steel 2; grass 0.5; bug 0.5");
        addChartRow(c, "rock", "fire 2; ice 2; flying 2; bug 2; fighting 0.5; ground 0.5; steel 0.5");
        addChartRow(c, "steel", "ice 2; rock 2; fairy 2; fire 0.5; water 0.5; electric 0.5; steel 0.5");
        addChartRow(c, "ghost", "ghost 2; psychic 2; dark 0.5");
        addChartRow(c, "dark", "ghost 2; psychic 2; fighting 0.5; dark 0.5; fairy 0.5");
        addChartRow(c, "psychic", "fighting 2; poison 2; psychic 0.5; steel 0.5; dark 0.5");
        addChartRow(c, "fighting", "normal 2; ice 2; rock 2; dark 2; steel 2; flying 0.5; poison 0.5; bug 0.5; psychic 0.5; fairy 0.5");
        addChartRow(c, "normal", "rock 0.5; steel 0.5");
        return c;
    }

    private static void addChartRow(java.util.Map<String, java.util.Map<String, Double>> c, String atk, String row) {
        java.util.Map<String, Double> m = new java.util.HashMap<>();
        for (String part : row.split(";")) {
            // Each entry must be exactly "type number" separated by one space; this runs at class
            // init, so a malformed row fails class loading.
            String[] kv = part.trim().split(" ");
            m.put(kv[0], Double.parseDouble(kv[1]));
        }
        c.put(atk, m);
    }

    // --- Elemental types of non-Pokémon mobs ---------------------------------------
    // Mobs mapped to elemental types (e.g. a Blaze is fire, a Ghast fire + flying),
    // used by targetElements for type effectiveness. Unmapped mobs have no types.
    private static final java.util.Map<String, String[]> MOB_TYPE_MAP = buildMobTypeMap();

    private static java.util.Map<String, String[]> buildMobTypeMap() {
        java.util.Map<String, String[]> m = new java.util.HashMap<>();
        // Vanilla
        m.put("minecraft:blaze", new String[]{"fire"});
        m.put("minecraft:magma_cube", new String[]{"fire"});
        m.put("minecraft:strider", new String[]{"fire"});
        m.put("minecraft:snow_golem", new String[]{"ice"});
        m.put("minecraft:polar_bear", new String[]{"ice"});
        m.put("minecraft:squid", new String[]{"water"});
        m.put("minecraft:glow_squid", new String[]{"water"});
        m.put("minecraft:dolphin", new String[]{"water"});
        m.put("minecraft:cod", new String[]{"water"});
        m.put("minecraft:salmon", new String[]{"water"});
        m.put("minecraft:tropical_fish", new String[]{"water"});
        m.put("minecraft:pufferfish", new String[]{"water", "poison"});
        m.put("minecraft:turtle", new String[]{"water"});
        m.put("minecraft:axolotl", new String[]{"water"});
        m.put("minecraft:guardian", new String[]{"water"});
        m.put("minecraft:elder_guardian", new String[]{"water"});
        m.put("minecraft:bee", new String[]{"bug"});
        m.put("minecraft:spider", new String[]{"bug"});
        m.put("minecraft:cave_spider", new String[]{"bug", "poison"});
        m.put("minecraft:phantom", new String[]{"flying", "ghost"});
        m.put("minecraft:allay", new String[]{"fairy"});
        m.put("minecraft:vex", new String[]{"ghost", "flying"});
        m.put("minecraft:shulker", new String[]{"psychic", "rock"});
        m.put("minecraft:enderman", new String[]{"dark"});
        m.put("minecraft:wither", new String[]{"dark", "ghost"});
        m.put("minecraft:ghast", new String[]{"fire", "flying"});
        m.put("minecraft:goat", new String[]{"normal"});
        m.put("minecraft:frog", new String[]{"water"});
        m.put("minecraft:warden", new String[]{"dark"});
        // Ice and Fire
        m.put("iceandfire:fire_dragon", new String[]{"fire", "dragon"});
        m.put("iceandfire:ice_dragon", new String[]{"ice", "dragon"});
        m.put("iceandfire:lightning_dragon", new String[]{"electric", "dragon"});
        m.put("iceandfire:hydra", new String[]{"fire"});
        m.put("iceandfire:sea_serpent", new String[]{"water", "dragon"});
        m.put("iceandfire:siren", new String[]{"water"});
        m.put("iceandfire:hippocampus", new String[]{"water"});
        m.put("iceandfire:ghost", new String[]{"ghost"});
        m.put("iceandfire:amphithere", new String[]{"flying", "dragon"});
        m.put("iceandfire:pixie", new String[]{"fairy", "flying"});
        m.put("iceandfire:myrmex_worker", new String[]{"bug"});
        m.put("iceandfire:myrmex_soldier", new String[]{"bug", "poison"});
        m.put("iceandfire:myrmex_queen", new String[]{"bug"});
        m.put("iceandfire:cockatrice", new String[]{"rock", "flying"});
        m.put("iceandfire:gorgon", new String[]{"rock"});
        m.put("iceandfire:troll", new String[]{"rock"});
        m.put("iceandfire:cyclops", new String[]{"rock"});
        m.put("iceandfire:hippogryph", new String[]{"flying"});
        m.put("iceandfire:stymphalian_bird", new String[]{"flying", "steel"});
        m.put("iceandfire:deathworm", new String[]{"ground"});
        m.put("iceandfire:dread_lich", new String[]{"ghost", "dark"});
        m.put("iceandfire:dread_beast", new String[]{"dark"});
        m.put("iceandfire:dread_knight", new String[]{"dark"});
        m.put("iceandfire:dread_thrall", new String[]{"ghost"});
        m.put("iceandfire:dread_ghoul", new String[]{"ghost"});
        m.put("iceandfire:dread_horse", new String[]{"ghost"});
        m.put("iceandfire:dread_scuttler", new String[]{"bug"});
        m.put("iceandfire:dread_queen", new String[]{"ghost", "dark"});
        // Alex's Mobs
        m.put("alexsmobs:guster", new String[]{"flying"});
        m.put("alexsmobs:hummingbird", new String[]{"flying"});
        m.put("alexsmobs:sunbird", new String[]{"flying", "fire"});
        m.put("alexsmobs:bald_eagle", new String[]{"flying"});
        m.put("alexsmobs:seagull", new String[]{"flying", "water"});
        m.put("alexsmobs:frigatebird", new String[]{"flying", "water"});
        m.put("alexsmobs:potoo", new String[]{"flying"});
        m.put("alexsmobs:crow", new String[]{"flying"});
        m.put("alexsmobs:blue_jay", new String[]{"flying"});
        m.put("alexsmobs:toucan", new String[]{"flying"});
        m.put("alexsmobs:roadrunner", new String[]{"flying"});
        m.put("alexsmobs:cosmaw", new String[]{"psychic"});
        m.put("alexsmobs:void_worm", new String[]{"dark", "dragon"});
        m.put("alexsmobs:endergrade", new String[]{"dark"});
        m.put("alexsmobs:straddler", new String[]{"dark"});
        m.put("alexsmobs:soul_vulture", new String[]{"ghost", "dark"});
        m.put("alexsmobs:spectre", new String[]{"ghost"});
        m.put("alexsmobs:giant_squid", new String[]{"water"});
        m.put("alexsmobs:cachalot_whale", new String[]{"water"});
        m.put("alexsmobs:orca", new String[]{"water"});
        m.put("alexsmobs:hammerhead_shark", new String[]{"water"});
        m.put("alexsmobs:jellyfish", new String[]{"water", "poison"});
        m.put("alexsmobs:comb_jelly", new String[]{"water"});
        m.put("alexsmobs:mantis_shrimp", new String[]{"water"});
        m.put("alexsmobs:lobster", new String[]{"water"});
        m.put("alexsmobs:mimic_octopus", new String[]{"water", "psychic"});
        m.put("alexsmobs:terrapin", new String[]{"water"});
        m.put("alexsmobs:catfish", new String[]{"water"});
        m.put("alexsmobs:seal", new String[]{"water", "ice"});
        m.put("alexsmobs:penguin", new String[]{"ice"});
        m.put("alexsmobs:snow_leopard", new String[]{"ice"});
        m.put("alexsmobs:rattlesnake", new String[]{"poison"});
        m.put("alexsmobs:anaconda", new String[]{"poison"});
        m.put("alexsmobs:scorpion", new String[]{"poison", "bug"});
        m.put("alexsmobs:tarantula_hawk", new String[]{"bug", "flying"});
        m.put("alexsmobs:crimson_mosquito", new String[]{"bug", "fire"});
        m.put("alexsmobs:warped_mosco", new String[]{"bug", "poison"});
        m.put("alexsmobs:leafcutter_ant", new String[]{"bug"});
        m.put("alexsmobs:centipede", new String[]{"bug"});
        m.put("alexsmobs:cockroach", new String[]{"bug"});
        m.put("alexsmobs:komodo_dragon", new String[]{"poison", "dragon"});
        m.put("alexsmobs:laviathan", new String[]{"fire", "water"});
        m.put("alexsmobs:mapinguari", new String[]{"grass", "ground"});
        m.put("alexsmobs:bunfungus", new String[]{"grass"});
        m.put("alexsmobs:mungus", new String[]{"grass"});
        m.put("alexsmobs:rocky_roller", new String[]{"rock"});
        m.put("alexsmobs:tusklin", new String[]{"ground"});
        m.put("alexsmobs:mole", new String[]{"ground"});
        m.put("alexsmobs:dropbear", new String[]{"dark"});
        m.put("alexsmobs:grizzly_bear", new String[]{"normal"});
        m.put("alexsmobs:elephant", new String[]{"normal"});
        m.put("alexsmobs:tiger", new String[]{"normal"});
        m.put("alexsmobs:moose", new String[]{"normal"});
        m.put("alexsmobs:goose", new String[]{"flying"});
        return m;
    }

    /** The elements a target has — a Pokémon morph's or Pokémon entity's species
     *  types if it is one, else the mob's own mapping. */
    public static java.util.Set<String> targetElements(net.minecraft.world.entity.LivingEntity target) {
        java.util.Set<String> out = new java.util.HashSet<>();
        if (target == null) return out;
        try {
            // A morphed player is typed by their current variant's species, which lets type
            // effectiveness apply to players in PvP.
            if (target instanceof net.minecraft.world.entity.player.Player p) {
                MorphVariant v = p.getCapability(MorphCapabilityProvider.MORPH_CAP)
                        .resolve().map(IMorphCapability::getCurrentVariant).orElse(null);
                if (v != null && v.getNbtData() != null) {
                    String sp = speciesIdFromEntityNbt(v.getNbtData());
                    if (!sp.isEmpty()) return elementalTypes(sp);
                }
            }
            // Any entity carrying Pokémon NBT is typed by its species; if that gives no types, the
            // static mob map is consulted.
            CompoundTag nbt = target.m_20240_(new CompoundTag());
            String sp = speciesIdFromEntityNbt(nbt);
            if (!sp.isEmpty()) {
                java.util.Set<String> fromNbt = elementalTypes(sp);
                if (!fromNbt.isEmpty()) return fromNbt;
            }
        } catch (Throwable ignored) {}
        net.minecraft.resources.ResourceLocation rl =
                net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        if (rl != null) {
            // Lookup uses the full "namespace:path" string, matching the map's keys.
            String[] els = MOB_TYPE_MAP.get(rl.toString());
            if (els != null) out.addAll(java.util.Arrays.asList(els));
        }
        return out;
    }

    /** Type effectiveness multiplier of {@code attackType} vs the defender's types. */
    public static double typeEffectiveness(String attackType, java.util.Set<String> defTypes) {
        if (attackType == null || defTypes == null || defTypes.isEmpty()) return 1.0;
        java.util.Map<String, Double> row = TYPE_CHART.get(attackType);
        if (row == null) return 1.0;
        double mult = 1.0;
        // Multipliers multiply across the defender's types: fire against grass plus bug gives 2 *
        // 2 = 4, and against water plus rock 0.5 * 0.5 = 0.25.
        for (String d : defTypes) {
            Double m = row.get(d);
            if (m != null) mult *= m;
        }
        return mult;
    }

}
