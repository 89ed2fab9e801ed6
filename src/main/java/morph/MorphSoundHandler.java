/*
 * Resolves sound overrides for a morphed player. Each public getter reads the player's current
 * morph type from the morph capability and looks that type up in one of seven static tables keyed
 * by EntityType. The step, hurt and death getters fall back to a registry lookup built from the
 * type's id when their table has no entry. The swim, fall, volume and pitch getters use only their
 * tables. The static initializer fills the tables when the class loads, and the three register
 * methods can later add entries or replace them.
 */
package morph;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Sound handler for morphed players.
 * Maps the current morph type to step, hurt, death, swim and fall sounds, plus volume and pitch overrides.
 * Falls back to registry lookups for modded mobs.
 */
public class MorphSoundHandler {

    /**
     * A put replaces any earlier value for the same type, so the last write for a type wins.
     * ConcurrentHashMap rejects null keys and null values, so registering a null type or sound
     * throws NullPointerException.
     */
    private static final java.util.Map<EntityType<?>, SoundEvent> STEP_SOUNDS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<EntityType<?>, SoundEvent> HURT_SOUNDS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<EntityType<?>, SoundEvent> DEATH_SOUNDS = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * SWIM_SOUNDS, SOUND_VOLUMES, SOUND_PITCHES and FALL_SOUNDS are private and have no register
     * method, so the static block is the only place that fills them.
     */
    private static final java.util.Map<EntityType<?>, SoundEvent> SWIM_SOUNDS = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Multipliers are returned exactly as stored, with no clamping. A type with no entry makes the
     * getter return null, not 1.0f, so the caller must supply its own default.
     */
    private static final java.util.Map<EntityType<?>, Float> SOUND_VOLUMES = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<EntityType<?>, Float> SOUND_PITCHES = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<EntityType<?>, SoundEvent> FALL_SOUNDS = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Holds registry results keyed by "<entity id>|<suffix>", for example "mymod:bear|walk". Only
     * hits are stored: computeIfAbsent records no mapping when its function returns null, so a
     * missing sound is searched for again on every call.
     */
    private static final java.util.Map<String, SoundEvent> MODDED_SOUND_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Looks up "namespace:path_suffix" in the sound registry for non-vanilla entity types.
     * A few dragon ids use a different sound prefix.
     */
    @Nullable
    private static SoundEvent moddedSound(EntityType<?> type, String suffix) {
        // An entity type with no registry key gets null here, and the cache is never touched.
        ResourceLocation rl = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // A type whose id has the "minecraft" namespace never reaches the registry. Such a type
        // that is missing from the static tables therefore gets null from the step, hurt and death
        // getters unless someone registers it.
        if (rl == null || "minecraft".equals(rl.m_135827_())) return null;
        // The suffix is part of the key, so the walk, hurt and die lookups for the same type are
        // cached separately.
        String cacheKey = rl + "|" + suffix;
        // The lambda runs only on a cache miss, and a non-null result becomes the cached entry for
        // later calls.
        return MODDED_SOUND_CACHE.computeIfAbsent(cacheKey, k -> {
            try {
                // Three ids get a different base name, and every other id uses its own path
                // unchanged. For example, "mymod:fire_dragon" with suffix "hurt" becomes
                // "mymod:firedragon_adult_hurt", while "mymod:bear" with "die" becomes
                // "mymod:bear_die".
                String base = switch (rl.m_135815_()) {
                    case "fire_dragon" -> "firedragon_adult";
                    case "ice_dragon" -> "icedragon_adult";
                    case "lightning_dragon" -> "lightningdragon_adult";
                    default -> rl.m_135815_();
                };
                // The sound keeps the entity id's namespace, so a modded type can only resolve to
                // sounds registered under that same namespace.
                ResourceLocation soundRl = ResourceLocation.fromNamespaceAndPath(rl.m_135827_(), base + "_" + suffix);
                // An unregistered sound name returns null here, and that null is not cached.
                if (!ForgeRegistries.SOUND_EVENTS.containsKey(soundRl)) return null;
                return ForgeRegistries.SOUND_EVENTS.getValue(soundRl);
            } catch (Throwable t) {
                return null;
            }
        });
    }

    /**
     * Returns null when the player has no morph. Otherwise a table entry takes precedence over the
     * registry name "<path>_walk".
     */
    @Nullable
    public static SoundEvent getStepSound(Player player) {
        EntityType<?> type = getMorphType(player);
        if (type == null) return null;
        SoundEvent vanilla = STEP_SOUNDS.get(type);
        if (vanilla != null) return vanilla;
        return moddedSound(type, "walk");
    }

    /**
     * Follows the same order as getStepSound. A table entry for the type wins; otherwise the
     * registry name "<path>_hurt" is tried.
     */
    @Nullable
    public static SoundEvent getHurtSound(Player player) {
        EntityType<?> type = getMorphType(player);
        if (type == null) return null;
        SoundEvent vanilla = HURT_SOUNDS.get(type);
        if (vanilla != null) return vanilla;
        return moddedSound(type, "hurt");
    }

    /**
     * Follows the same order with suffix "die", so a modded type needs a sound named "<path>_die"
     * rather than "<path>_death".
     */
    @Nullable
    public static SoundEvent getDeathSound(Player player) {
        EntityType<?> type = getMorphType(player);
        if (type == null) return null;
        SoundEvent vanilla = DEATH_SOUNDS.get(type);
        if (vanilla != null) return vanilla;
        return moddedSound(type, "die");
    }

    /**
     * Uses the table only. Unlike the step, hurt and death getters there is no registry fallback,
     * so a modded morph gets null here.
     */
    @Nullable
    public static SoundEvent getSwimSound(Player player) {
        EntityType<?> type = getMorphType(player);
        return type != null ? SWIM_SOUNDS.get(type) : null;
    }

    /**
     * Returns the stored multiplier, or null when the player is unmorphed or the type has no
     * entry. For example, a morph of type f_20453_ gets 3.0f here and 0.5f from getSoundPitch.
     */
    @Nullable
    public static Float getSoundVolume(Player player) {
        EntityType<?> type = getMorphType(player);
        return type != null ? SOUND_VOLUMES.get(type) : null;
    }

    @Nullable
    public static Float getSoundPitch(Player player) {
        EntityType<?> type = getMorphType(player);
        return type != null ? SOUND_PITCHES.get(type) : null;
    }

    /**
     * Uses the table only. Each of the four stored fall sounds is the same event that HURT_SOUNDS
     * holds for that type.
     */
    @Nullable
    public static SoundEvent getFallSound(Player player) {
        EntityType<?> type = getMorphType(player);
        return type != null ? FALL_SOUNDS.get(type) : null;
    }
    
    /**
     * Reads the morph from the capability on every call and keeps no copy here, so a change of
     * morph shows up on the next getter call.
     */
    @Nullable
    private static EntityType<?> getMorphType(Player player) {
        // Yields null when the capability is absent, when the capability object is null, or when
        // no morph is set. The filter and the map each call getCurrentMorph, so it runs twice per
        // lookup.
        return player.getCapability(MorphCapabilityProvider.MORPH_CAP)
            .filter(cap -> cap != null && cap.getCurrentMorph() != null)
            .map(cap -> cap.getCurrentMorph())
            .orElse(null);
    }

    /**
     * Adds a step sound for a type or replaces the static default. A table entry is checked before
     * the registry fallback, so it also hides any modded "<path>_walk" sound.
     */
    public static void registerStepSound(EntityType<?> type, SoundEvent sound) {
        STEP_SOUNDS.put(type, sound);
    }

    /**
     * A registered hurt sound takes precedence over the "<path>_hurt" registry lookup in the same
     * way.
     */
    public static void registerHurtSound(EntityType<?> type, SoundEvent sound) {
        HURT_SOUNDS.put(type, sound);
    }

    /**
     * A registered death sound takes precedence over the "<path>_die" registry lookup in the same
     * way.
     */
    public static void registerDeathSound(EntityType<?> type, SoundEvent sound) {
        DEATH_SOUNDS.put(type, sound);
    }
    
    static {
        // Step sounds
        STEP_SOUNDS.put(EntityType.f_20501_, SoundEvents.f_12614_);
        // This block runs once when the class is first loaded, before any getter can read the
        // tables. Several types share one event: f_20501_, f_20458_ and f_20562_ all use f_12614_
        // for steps, and they also share their hurt and death sounds.
        STEP_SOUNDS.put(EntityType.f_20530_, SoundEvents.f_12647_);
        STEP_SOUNDS.put(EntityType.f_20458_, SoundEvents.f_12614_);
        STEP_SOUNDS.put(EntityType.f_20562_, SoundEvents.f_12614_);
        STEP_SOUNDS.put(EntityType.f_20531_, SoundEvents.f_12613_);
        STEP_SOUNDS.put(EntityType.f_20524_, SoundEvents.f_12383_);
        STEP_SOUNDS.put(EntityType.f_20481_, SoundEvents.f_12454_);
        STEP_SOUNDS.put(EntityType.f_20497_, SoundEvents.f_12562_);
        STEP_SOUNDS.put(EntityType.f_20479_, SoundEvents.f_12435_);
        STEP_SOUNDS.put(EntityType.f_20554_, SoundEvents.f_12435_);
        STEP_SOUNDS.put(EntityType.f_20566_, SoundEvents.f_11849_);
        STEP_SOUNDS.put(EntityType.f_20558_, SoundEvents.f_11836_);
        STEP_SOUNDS.put(EntityType.f_20551_, SoundEvents.f_11704_);
        STEP_SOUNDS.put(EntityType.f_20526_, SoundEvents.f_12470_);
        STEP_SOUNDS.put(EntityType.f_20468_, SoundEvents.f_12061_);
        STEP_SOUNDS.put(EntityType.f_20453_, SoundEvents.f_11919_);
        STEP_SOUNDS.put(EntityType.f_20511_, SoundEvents.f_12299_);
        STEP_SOUNDS.put(EntityType.f_20512_, SoundEvents.f_12299_);
        STEP_SOUNDS.put(EntityType.f_20456_, SoundEvents.f_11963_);
        STEP_SOUNDS.put(EntityType.f_20491_, SoundEvents.f_12499_);
        STEP_SOUNDS.put(EntityType.f_20568_, SoundEvents.f_11861_);
        STEP_SOUNDS.put(EntityType.f_20493_, SoundEvents.f_12576_);
        STEP_SOUNDS.put(EntityType.f_20513_, SoundEvents.f_12307_);
        STEP_SOUNDS.put(EntityType.f_20518_, SoundEvents.f_12361_);
        STEP_SOUNDS.put(EntityType.f_20455_, SoundEvents.f_11999_);
        STEP_SOUNDS.put(EntityType.f_20563_, SoundEvents.f_11878_);
        STEP_SOUNDS.put(EntityType.f_20509_, SoundEvents.f_12230_);
        STEP_SOUNDS.put(EntityType.f_20521_, SoundEvents.f_12407_);
        STEP_SOUNDS.put(EntityType.f_20496_, SoundEvents.f_12554_);
        STEP_SOUNDS.put(EntityType.f_20460_, SoundEvents.f_12010_);
        STEP_SOUNDS.put(EntityType.f_20528_, SoundEvents.f_12478_);
        STEP_SOUNDS.put(EntityType.f_217015_, SoundEvents.f_215763_);
        STEP_SOUNDS.put(EntityType.f_20565_, SoundEvents.f_11893_);
        STEP_SOUNDS.put(EntityType.f_20499_, SoundEvents.f_12624_);
        STEP_SOUNDS.put(EntityType.f_20505_, SoundEvents.f_12172_);
        STEP_SOUNDS.put(EntityType.f_20457_, SoundEvents.f_12035_);
        STEP_SOUNDS.put(EntityType.f_20560_, SoundEvents.f_11814_);
        STEP_SOUNDS.put(EntityType.f_20503_, SoundEvents.f_12081_);
        STEP_SOUNDS.put(EntityType.f_20525_, SoundEvents.f_12035_);
        STEP_SOUNDS.put(EntityType.f_20502_, SoundEvents.f_12035_);
        STEP_SOUNDS.put(EntityType.f_20510_, SoundEvents.f_12237_);
        STEP_SOUNDS.put(EntityType.f_20557_, SoundEvents.f_11834_);
        STEP_SOUNDS.put(EntityType.f_20520_, SoundEvents.f_12345_);
        STEP_SOUNDS.put(EntityType.f_20555_, SoundEvents.f_11754_);
        STEP_SOUNDS.put(EntityType.f_20549_, SoundEvents.f_11734_);
        STEP_SOUNDS.put(EntityType.f_20517_, SoundEvents.f_12353_);
        STEP_SOUNDS.put(EntityType.f_20452_, SoundEvents.f_11948_);
        STEP_SOUNDS.put(EntityType.f_20514_, SoundEvents.f_12284_);
        
        // Hurt sounds
        HURT_SOUNDS.put(EntityType.f_20501_, SoundEvents.f_12608_);
        // Not every type with a step sound has a hurt entry; f_20531_ and f_20565_, for example,
        // are absent. f_20553_ has a hurt entry but no step entry. A type with no entry here falls
        // through to moddedSound with suffix "hurt".
        HURT_SOUNDS.put(EntityType.f_20530_, SoundEvents.f_12646_);
        HURT_SOUNDS.put(EntityType.f_20458_, SoundEvents.f_12608_);
        HURT_SOUNDS.put(EntityType.f_20562_, SoundEvents.f_12608_);
        HURT_SOUNDS.put(EntityType.f_20524_, SoundEvents.f_12381_);
        HURT_SOUNDS.put(EntityType.f_20481_, SoundEvents.f_12453_);
        HURT_SOUNDS.put(EntityType.f_20497_, SoundEvents.f_12561_);
        HURT_SOUNDS.put(EntityType.f_20479_, SoundEvents.f_12434_);
        HURT_SOUNDS.put(EntityType.f_20554_, SoundEvents.f_12434_);
        HURT_SOUNDS.put(EntityType.f_20566_, SoundEvents.f_11849_);
        HURT_SOUNDS.put(EntityType.f_20558_, SoundEvents.f_11836_);
        HURT_SOUNDS.put(EntityType.f_20551_, SoundEvents.f_11704_);
        HURT_SOUNDS.put(EntityType.f_20526_, SoundEvents.f_12386_);
        HURT_SOUNDS.put(EntityType.f_20468_, SoundEvents.f_12109_);
        HURT_SOUNDS.put(EntityType.f_20453_, SoundEvents.f_11921_);
        HURT_SOUNDS.put(EntityType.f_20511_, SoundEvents.f_12244_);
        HURT_SOUNDS.put(EntityType.f_20512_, SoundEvents.f_12244_);
        HURT_SOUNDS.put(EntityType.f_20456_, SoundEvents.f_11961_);
        HURT_SOUNDS.put(EntityType.f_20491_, SoundEvents.f_12502_);
        HURT_SOUNDS.put(EntityType.f_20568_, SoundEvents.f_11866_);
        HURT_SOUNDS.put(EntityType.f_20493_, SoundEvents.f_12579_);
        HURT_SOUNDS.put(EntityType.f_20513_, SoundEvents.f_12310_);
        HURT_SOUNDS.put(EntityType.f_20518_, SoundEvents.f_12360_);
        HURT_SOUNDS.put(EntityType.f_20455_, SoundEvents.f_12005_);
        HURT_SOUNDS.put(EntityType.f_20563_, SoundEvents.f_11884_);
        HURT_SOUNDS.put(EntityType.f_20509_, SoundEvents.f_12231_);
        HURT_SOUNDS.put(EntityType.f_20496_, SoundEvents.f_12557_);
        HURT_SOUNDS.put(EntityType.f_20460_, SoundEvents.f_12008_);
        HURT_SOUNDS.put(EntityType.f_217015_, SoundEvents.f_215763_);
        HURT_SOUNDS.put(EntityType.f_20499_, SoundEvents.f_12621_);
        HURT_SOUNDS.put(EntityType.f_20553_, SoundEvents.f_11791_);
        HURT_SOUNDS.put(EntityType.f_20457_, SoundEvents.f_11978_);
        HURT_SOUNDS.put(EntityType.f_20510_, SoundEvents.f_12235_);
        HURT_SOUNDS.put(EntityType.f_20557_, SoundEvents.f_11832_);
        HURT_SOUNDS.put(EntityType.f_20520_, SoundEvents.f_12343_);
        HURT_SOUNDS.put(EntityType.f_20555_, SoundEvents.f_11753_);
        
        // Death sounds
        DEATH_SOUNDS.put(EntityType.f_20501_, SoundEvents.f_12603_);
        // The death table holds every type that has a hurt entry, plus f_20517_, f_20452_ and
        // f_20514_.
        DEATH_SOUNDS.put(EntityType.f_20530_, SoundEvents.f_12645_);
        DEATH_SOUNDS.put(EntityType.f_20458_, SoundEvents.f_12603_);
        DEATH_SOUNDS.put(EntityType.f_20562_, SoundEvents.f_12603_);
        DEATH_SOUNDS.put(EntityType.f_20524_, SoundEvents.f_12424_);
        DEATH_SOUNDS.put(EntityType.f_20481_, SoundEvents.f_12452_);
        DEATH_SOUNDS.put(EntityType.f_20497_, SoundEvents.f_12560_);
        DEATH_SOUNDS.put(EntityType.f_20479_, SoundEvents.f_12433_);
        DEATH_SOUNDS.put(EntityType.f_20554_, SoundEvents.f_12433_);
        DEATH_SOUNDS.put(EntityType.f_20566_, SoundEvents.f_11900_);
        DEATH_SOUNDS.put(EntityType.f_20558_, SoundEvents.f_11835_);
        DEATH_SOUNDS.put(EntityType.f_20551_, SoundEvents.f_11703_);
        DEATH_SOUNDS.put(EntityType.f_20526_, SoundEvents.f_12385_);
        DEATH_SOUNDS.put(EntityType.f_20468_, SoundEvents.f_12108_);
        DEATH_SOUNDS.put(EntityType.f_20453_, SoundEvents.f_11920_);
        DEATH_SOUNDS.put(EntityType.f_20511_, SoundEvents.f_12242_);
        DEATH_SOUNDS.put(EntityType.f_20512_, SoundEvents.f_12242_);
        DEATH_SOUNDS.put(EntityType.f_20456_, SoundEvents.f_11960_);
        DEATH_SOUNDS.put(EntityType.f_20491_, SoundEvents.f_12501_);
        DEATH_SOUNDS.put(EntityType.f_20568_, SoundEvents.f_11864_);
        DEATH_SOUNDS.put(EntityType.f_20493_, SoundEvents.f_12578_);
        DEATH_SOUNDS.put(EntityType.f_20513_, SoundEvents.f_12309_);
        DEATH_SOUNDS.put(EntityType.f_20518_, SoundEvents.f_12359_);
        DEATH_SOUNDS.put(EntityType.f_20455_, SoundEvents.f_12002_);
        DEATH_SOUNDS.put(EntityType.f_20563_, SoundEvents.f_11881_);
        DEATH_SOUNDS.put(EntityType.f_20509_, SoundEvents.f_12229_);
        DEATH_SOUNDS.put(EntityType.f_20496_, SoundEvents.f_12556_);
        DEATH_SOUNDS.put(EntityType.f_20460_, SoundEvents.f_12059_);
        DEATH_SOUNDS.put(EntityType.f_217015_, SoundEvents.f_215779_);
        DEATH_SOUNDS.put(EntityType.f_20499_, SoundEvents.f_12618_);
        DEATH_SOUNDS.put(EntityType.f_20553_, SoundEvents.f_11787_);
        DEATH_SOUNDS.put(EntityType.f_20457_, SoundEvents.f_11975_);
        DEATH_SOUNDS.put(EntityType.f_20510_, SoundEvents.f_12234_);
        DEATH_SOUNDS.put(EntityType.f_20557_, SoundEvents.f_11831_);
        DEATH_SOUNDS.put(EntityType.f_20520_, SoundEvents.f_12342_);
        DEATH_SOUNDS.put(EntityType.f_20555_, SoundEvents.f_11751_);
        DEATH_SOUNDS.put(EntityType.f_20517_, SoundEvents.f_12352_);
        DEATH_SOUNDS.put(EntityType.f_20452_, SoundEvents.f_11946_);
        DEATH_SOUNDS.put(EntityType.f_20514_, SoundEvents.f_12282_);
        
        // Swim sounds
        SWIM_SOUNDS.put(EntityType.f_20480_, SoundEvents.f_12438_);
        // f_20480_ and f_147034_ share one swim event, as do f_20556_ and f_20516_.
        SWIM_SOUNDS.put(EntityType.f_147034_, SoundEvents.f_12438_);
        SWIM_SOUNDS.put(EntityType.f_20559_, SoundEvents.f_11806_);
        SWIM_SOUNDS.put(EntityType.f_20556_, SoundEvents.f_11758_);
        SWIM_SOUNDS.put(EntityType.f_20519_, SoundEvents.f_12327_);
        SWIM_SOUNDS.put(EntityType.f_20489_, SoundEvents.f_12526_);
        SWIM_SOUNDS.put(EntityType.f_20516_, SoundEvents.f_11758_);
        SWIM_SOUNDS.put(EntityType.f_147039_, SoundEvents.f_144063_);
        SWIM_SOUNDS.put(EntityType.f_20490_, SoundEvents.f_12530_);
        // For f_20455_ and f_20563_, the swim sound is the same event as their step sound.
        SWIM_SOUNDS.put(EntityType.f_20455_, SoundEvents.f_11999_);
        SWIM_SOUNDS.put(EntityType.f_20563_, SoundEvents.f_11878_);
        
        // Sound volume adjustments
        SOUND_VOLUMES.put(EntityType.f_20526_, 0.5f);
        // f_20526_ and f_20468_ both get volume 0.5f here and pitch 0.8f below. The entries of
        // 2.0f and 3.0f are the largest volume multipliers in the table.
        SOUND_VOLUMES.put(EntityType.f_20468_, 0.5f);
        SOUND_VOLUMES.put(EntityType.f_20509_, 0.8f);
        SOUND_VOLUMES.put(EntityType.f_217015_, 2.0f);
        SOUND_VOLUMES.put(EntityType.f_20565_, 3.0f);
        SOUND_VOLUMES.put(EntityType.f_20496_, 2.0f);
        SOUND_VOLUMES.put(EntityType.f_20453_, 3.0f);
        SOUND_VOLUMES.put(EntityType.f_20460_, 1.5f);
        
        // Pitch adjustments
        SOUND_PITCHES.put(EntityType.f_20526_, 0.8f);
        SOUND_PITCHES.put(EntityType.f_20468_, 0.8f);
        SOUND_PITCHES.put(EntityType.f_20555_, 1.3f);
        SOUND_PITCHES.put(EntityType.f_20558_, 0.8f);
        SOUND_PITCHES.put(EntityType.f_20566_, 0.6f);
        SOUND_PITCHES.put(EntityType.f_20453_, 0.5f);
        // f_217015_ has the lowest pitch in the table at 0.3f, and its volume is 2.0f.
        SOUND_PITCHES.put(EntityType.f_217015_, 0.3f);
        SOUND_PITCHES.put(EntityType.f_20565_, 0.4f);
        SOUND_PITCHES.put(EntityType.f_20496_, 0.6f);
        
        // Fall sounds when morphed
        FALL_SOUNDS.put(EntityType.f_20526_, SoundEvents.f_12386_);
        // Every fall entry reuses the hurt sound of the same type. For example, f_20468_ maps to
        // f_12109_ in both tables.
        FALL_SOUNDS.put(EntityType.f_20468_, SoundEvents.f_12109_);
        FALL_SOUNDS.put(EntityType.f_20460_, SoundEvents.f_12008_);
        FALL_SOUNDS.put(EntityType.f_217015_, SoundEvents.f_215763_);
    }
}
