/*
 * Holds the mod's settings as two Forge specs: SPEC, with sections general, biomass and carry for
 * server rules, and CLIENT_SPEC, with only the key-hint toggle. Every field is assigned once in
 * the static block and read through get() when used, so callers see the values currently loaded.
 * Two helpers turn raw values into answers: isMobDisabled matches the disabled list while
 * tolerating a missing namespace, and getCurrentMode falls back to FULL. save() writes the client
 * file back after a toggle.
 */
package morph;

import java.util.List;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Mod yapılandırması: ortak (sunucu kuralları) ve istemci ayarları.
 */
public class Config {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec CLIENT_SPEC;

    public static final ForgeConfigSpec.ConfigValue<String> MORPH_MODE;
    public static final ForgeConfigSpec.ConfigValue<List<String>> DISABLED_MOBS;
    public static final ForgeConfigSpec.BooleanValue HOSTILE_MODE;

    public static final ForgeConfigSpec.IntValue BIOMASS_CAPACITY_COST;
    public static final ForgeConfigSpec.IntValue BIOMASS_ABSORPTION_COST;
    public static final ForgeConfigSpec.IntValue BIOMASS_REGEN_COST;

    public static final ForgeConfigSpec.BooleanValue CARRY_WING_SOUNDS;
    public static final ForgeConfigSpec.BooleanValue CARRY_GRAB_SOUNDS;
    public static final ForgeConfigSpec.DoubleValue CARRY_GRAB_SOUND_VOLUME;
    public static final ForgeConfigSpec.BooleanValue CARRY_ROAR_SOUNDS;
    public static final ForgeConfigSpec.IntValue CARRY_CAPACITY_BASE;
    public static final ForgeConfigSpec.IntValue CARRY_CAPACITY_ADULT_BONUS;
    public static final ForgeConfigSpec.DoubleValue CARRY_CAPACITY_ADULT_AGE;
    public static final ForgeConfigSpec.DoubleValue CARRY_SLOW_PER_ENTITY;
    public static final ForgeConfigSpec.IntValue CARRY_SHAKE_INTERVAL;
    public static final ForgeConfigSpec.DoubleValue CARRY_SHAKE_DAMAGE;
    public static final ForgeConfigSpec.IntValue CARRY_SHAKE_PARTICLES;
    public static final ForgeConfigSpec.DoubleValue CARRY_SWAY_INTENSITY;
    public static final ForgeConfigSpec.DoubleValue CARRY_LAG_INTENSITY;
    public static final ForgeConfigSpec.IntValue CARRY_STRUGGLE_INTERVAL;
    public static final ForgeConfigSpec.BooleanValue CARRY_GRAB_ANIMATIONS;

    public static final ForgeConfigSpec.BooleanValue SHOW_KEYBIND_HINTS;

    static {
        // Each push opens a section and its pop closes it, so keys are grouped as, for example,
        // general.morphMode; every push needs its pop before the next section starts.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.push("general");
        MORPH_MODE = b.comment("FULL: the morph's attributes pass to the player; COSMETIC: looks only")
                .define("morphMode", MorphMode.FULL.name());
        // Entries are stored as raw strings; isMobDisabled does the trimming, lowercasing and
        // namespace filling, so entries may be bare ids or in any case.
        DISABLED_MOBS = b.comment("Full registry ids that cannot be morphed into, e.g. minecraft:wither")
                .define("disabledMobs", List.of());
        HOSTILE_MODE = b.comment("Hostile mobs leave a player morphed as a hostile mob alone")
                .define("hostileMode", true);
        b.pop();

        b.push("biomass");
        // The price of one level of each upgrade, paid from biomass in
        // BiomassHandler.purchaseUpgrade; a cost of 0 makes that upgrade free, and each value is
        // bounded to 0..100000.
        BIOMASS_CAPACITY_COST = b.defineInRange("capacityCost", 50, 0, 100000);
        BIOMASS_ABSORPTION_COST = b.defineInRange("absorptionCost", 50, 0, 100000);
        BIOMASS_REGEN_COST = b.defineInRange("regenCost", 75, 0, 100000);
        b.pop();

        b.push("carry");
        CARRY_WING_SOUNDS = b.define("wingSounds", true);
        CARRY_GRAB_SOUNDS = b.define("grabSounds", true);
        CARRY_GRAB_SOUND_VOLUME = b.comment("<= 0 mutes").defineInRange("grabSoundVolume", 1.0, 0.0, 4.0);
        CARRY_ROAR_SOUNDS = b.define("roarSounds", true);
        CARRY_CAPACITY_BASE = b.defineInRange("capacityBase", 1, 1, 16);
        CARRY_CAPACITY_ADULT_BONUS = b.defineInRange("capacityAdultBonus", 2, 0, 16);
        CARRY_CAPACITY_ADULT_AGE = b.comment("Age (0..1) at which the full bonus applies; above 0.35")
                .defineInRange("capacityAdultAge", 0.8, 0.36, 1.0);
        CARRY_SLOW_PER_ENTITY = b.defineInRange("slowPerEntity", 0.1, 0.0, 0.5);
        CARRY_SHAKE_INTERVAL = b.defineInRange("shakeInterval", 20, 1, 1200);
        CARRY_SHAKE_DAMAGE = b.comment("<= 0 disables").defineInRange("shakeDamage", 1.0, 0.0, 100.0);
        CARRY_SHAKE_PARTICLES = b.defineInRange("shakeParticles", 4, 0, 64);
        CARRY_SWAY_INTENSITY = b.defineInRange("swayIntensity", 1.0, 0.0, 4.0);
        CARRY_LAG_INTENSITY = b.defineInRange("lagIntensity", 1.0, 0.0, 4.0);
        CARRY_STRUGGLE_INTERVAL = b.defineInRange("struggleInterval", 100, 20, 12000);
        CARRY_GRAB_ANIMATIONS = b.define("grabAnimations", true);
        b.pop();
        // Built only after all three sections are popped, so every define above belongs to SPEC.
        SPEC = b.build();

        ForgeConfigSpec.Builder c = new ForgeConfigSpec.Builder();
        SHOW_KEYBIND_HINTS = c.comment("Show the key hints on screen").define("showKeybindHints", true);
        CLIENT_SPEC = c.build();
    }

    /** Uses the full registry id ("minecraft:zombie"); a bare id in the list means the minecraft namespace. */
    public static boolean isMobDisabled(String fullRegistryId) {
        // The argument is lowercased but given no namespace, so callers must pass the full id.
        // Each entry is trimmed, lowercased and, when it has no colon, prefixed with minecraft:.
        // For example, the entry " Wither " becomes minecraft:wither and matches the argument
        // MINECRAFT:WITHER.
        String id = fullRegistryId.toLowerCase(Locale.ROOT);
        for (String entry : DISABLED_MOBS.get()) {
            String e = entry.trim().toLowerCase(Locale.ROOT);
            if (!e.contains(":")) e = "minecraft:" + e;
            if (e.equals(id)) return true;
        }
        // An empty list disables nothing.
        return false;
    }

    /** An unknown mode name falls back to FULL. */
    public static MorphMode getCurrentMode() {
        try {
            // Trimming and uppercasing let " cosmetic " select COSMETIC; a name valueOf does not
            // know throws IllegalArgumentException and ends on FULL.
            return MorphMode.valueOf(MORPH_MODE.get().trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return MorphMode.FULL;
        }
    }

    /** Writes the client settings (the hint toggle is flipped from a key). */
    public static void save() {
        // Only the client spec is written; SPEC values are left as loaded.
        CLIENT_SPEC.save();
    }
}
