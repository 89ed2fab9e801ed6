package morph;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Bir morph varyantı: varlık tipi + varlık NBT'si (IsBaby, Variant, Color, Rainbow, Giant, AgeTicks,
 * Cobblemon "Pokemon", MCA "McaUUID"/"McaName"). Equality is on the type and the variant key, so a
 * variant can sit in sets and be found again after a round trip over the network or through NBT.
 */
public class MorphVariant {
    /** A giant zombie is a zombie drawn six times larger (the vanilla giant is exactly that). */
    private static final float GIANT_SCALE = 6.0f;
    /** Ice and Fire dragons are full grown at 125 days (one day = 24000 ticks). */
    private static final float DRAGON_ADULT_DAYS = 125.0f;
    /**
     * Indexed by the Color value 0..15, which is the range allVariantsFor offers. Other values are
     * shown as "Color n".
     */
    private static final String[] DYE_NAMES = {"White", "Orange", "Magenta", "Light Blue", "Yellow", "Lime",
            "Pink", "Gray", "Light Gray", "Cyan", "Purple", "Blue", "Brown", "Green", "Red", "Black"};

    private final EntityType<?> type;
    private final CompoundTag nbtData;

    public MorphVariant(EntityType<?> type, CompoundTag nbtData) {
        this.type = type;
        // A null tag becomes an empty one, so nbtData is never null and the key and name code
        // needs no null check.
        this.nbtData = nbtData != null ? nbtData.m_6426_() : new CompoundTag();
    }

    public EntityType<?> getType() {
        return type;
    }

    public CompoundTag getNbtData() {
        // Returns the held tag, not a copy. Changing it changes getVariantKey() and hashCode(), so
        // a variant already in a set or map is no longer found.
        return nbtData;
    }

    /** Menüde görünen ad: tip adı + bebek/renk/varyant ekleri; Cobblemon türü ve MCA köylü adı kendi adıyla. */
    public String getDisplayName() {
        // Name priority: the MCA name, then the Cobblemon name, then the built name. An empty
        // special name falls through to the next one.
        if (McaSupport.isMcaVariantNbt(nbtData) && !nbtData.m_128461_("McaName").isEmpty()) {
            return nbtData.m_128461_("McaName");
        }
        if (CobblemonSupport.isCobblemonType(type)) {
            String name = CobblemonSupport.displayName(type, nbtData);
            if (!name.isEmpty()) return name;
        }
        String base = type != null ? type.m_20676_().getString() : "?";
        List<String> parts = new ArrayList<>();
        if (nbtData.m_128471_("IsBaby")) parts.add("Baby");
        if (nbtData.m_128471_("Giant")) parts.add("Giant");
        if (nbtData.m_128471_("Rainbow")) parts.add("Rainbow");
        if (nbtData.m_128441_("Color")) {
            int c = nbtData.m_128451_("Color");
            parts.add(c >= 0 && c < DYE_NAMES.length ? DYE_NAMES[c] : "Color " + c);
        }
        if (nbtData.m_128441_("Variant")) {
            // Tag type 8 is the NBT string tag. A string Variant is shown as it stands, any other
            // type as its int value.
            parts.add("v=" + (nbtData.m_128435_("Variant") == 8 ? nbtData.m_128461_("Variant") : String.valueOf(nbtData.m_128451_("Variant"))));
        }
        // Whole days, rounded down. For example, 3000000 ticks shows as "Age 125d".
        if (nbtData.m_128441_("AgeTicks")) parts.add("Age " + (nbtData.m_128451_("AgeTicks") / 24000) + "d");
        return parts.isEmpty() ? base : base + " (" + String.join(", ", parts) + ")";
    }

    /** Stable, non-null key of this variant within its type (also stored as morph_dims_variant). */
    public String getVariantKey() {
        if (CobblemonSupport.isCobblemonType(type)) return CobblemonSupport.variantKey(type, nbtData);
        if (McaSupport.isMcaVariantNbt(nbtData)) return "mca_" + nbtData.m_128461_("McaUUID");
        // Plain variants key on the whole tag text, so any extra entry in the tag makes a
        // different key.
        return nbtData.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Types are compared by identity. hashCode uses the type's registry key and the same
        // variant key, so equal variants hash alike.
        return o instanceof MorphVariant v && v.type == type && v.getVariantKey().equals(getVariantKey());
    }

    @Override
    public int hashCode() {
        return Objects.hash(type == null ? null : EntityType.m_20613_(type), getVariantKey());
    }

    @Override
    public String toString() {
        return EntityType.m_20613_(type) + nbtData.toString();
    }

    // ==================== statics ====================

    private static EntityType<?> typeById(String id) {
        return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
    }

    private static String idOf(EntityType<?> type) {
        if (type == null) return "";
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return key == null ? "" : key.toString();
    }

    /** Varyant boyut çarpanı: dev zombi 6, diğer her şey (ve null) 1. */
    public static float variantSizeScale(MorphVariant variant) {
        return isGiantVariant(variant) ? GIANT_SCALE : 1.0f;
    }

    public static boolean isGiantVariant(MorphVariant variant) {
        return variant != null && variant.getNbtData().m_128471_("Giant");
    }

    /** The giant is kept as a variant of the zombie, so "minecraft:giant" normalizes to the zombie. */
    public static EntityType<?> normalizeMorphType(EntityType<?> type) {
        // If no zombie type is registered, the giant type is returned unchanged.
        if (type != null && idOf(type).equals("minecraft:giant")) {
            EntityType<?> zombie = typeById("minecraft:zombie");
            if (zombie != null) return zombie;
        }
        return type;
    }

    public static boolean isIceAndFireDragon(EntityType<?> type) {
        String id = idOf(type);
        return id.equals("iceandfire:fire_dragon") || id.equals("iceandfire:ice_dragon")
                || id.equals("iceandfire:lightning_dragon");
    }

    /** Dragon age 0..1 (AgeTicks / 125 days) of a dragon variant; 0 for null, non-dragons and no age. */
    public static float dragonAgeFactor(MorphVariant variant) {
        if (variant == null || !isIceAndFireDragon(variant.getType())) return 0.0f;
        return ageFactor(variant.getNbtData());
    }

    private static float ageFactor(CompoundTag nbt) {
        if (nbt == null || !nbt.m_128441_("AgeTicks")) return 0.0f;
        float days = nbt.m_128451_("AgeTicks") / 24000.0f;
        // Example: 1500000 ticks is 62.5 days, giving 0.5. Ages past 125 days give 1, negative
        // ages give 0.
        return Math.max(0.0f, Math.min(1.0f, days / DRAGON_ADULT_DAYS));
    }

    /**
     * Dragon: varyant NBT'sine göre yaşa bağlı veriler. A temporary dragon of the type is made in the
     * level, given the variant NBT (its age) and measured; null when the type is not a dragon or the
     * entity can't be made.
     */
    public static DragonData dragonDataAtAge(EntityType<?> type, CompoundTag nbt, Level level) {
        if (!isIceAndFireDragon(type) || level == null) return null;
        Entity e = null;
        try {
            e = type.m_20615_(level);
            if (!(e instanceof LivingEntity dragon)) return null;
            // An empty tag is not loaded, so the dragon keeps the state of a freshly made one.
            if (nbt != null && !nbt.m_128456_()) dragon.m_20258_(nbt);
            DragonData dd = new DragonData();
            dd.maxHealth = dragon.m_21233_();
            dd.attackDamage = (float) dragon.m_21133_(Attributes.f_22281_);
            dd.movementSpeed = (float) dragon.m_21133_(Attributes.f_22279_);
            dd.width = dragon.m_20205_();
            dd.height = dragon.m_20206_();
            dd.eyeHeight = dragon.m_20192_();
            return dd;
        } catch (Throwable t) {
            return null;
        } finally {
            // Runs on every path, including a non-living entity and a thrown error, so the
            // temporary dragon never stays in the level.
            if (e != null) MorphAbility.discardQuietly(e);
        }
    }

    public static boolean supportsVariants(EntityType<?> type) {
        // Builds the whole list on each call.
        return !allVariantsFor(type).isEmpty();
    }

    /** Every variant a type offers (sheep and shulker colours, the giant zombie, numbered variants, dragon ages). */
    public static List<MorphVariant> allVariantsFor(EntityType<?> type) {
        List<MorphVariant> out = new ArrayList<>();
        if (type == null) return out;
        String id = idOf(type);
        // Types not listed here and not dragons give an empty list, so supportsVariants is false
        // for them.
        switch (id) {
            case "minecraft:sheep" -> {
                for (int c = 0; c < 16; c++) out.add(withInt(type, "Color", c));
                CompoundTag rainbow = new CompoundTag();
                rainbow.m_128379_("Rainbow", true);
                out.add(new MorphVariant(type, rainbow));
            }
            case "minecraft:shulker" -> {
                for (int c = 0; c < 16; c++) out.add(withInt(type, "Color", c));
            }
            case "minecraft:zombie" -> {
                CompoundTag giant = new CompoundTag();
                giant.m_128379_("Giant", true);
                out.add(new MorphVariant(type, giant));
            }
            case "minecraft:axolotl", "minecraft:parrot" -> {
                for (int v = 0; v < 5; v++) out.add(withInt(type, "Variant", v));
            }
            case "minecraft:llama", "minecraft:trader_llama" -> {
                for (int v = 0; v < 4; v++) out.add(withInt(type, "Variant", v));
            }
            case "minecraft:horse" -> {
                for (int v = 0; v < 7; v++) out.add(withInt(type, "Variant", v));
            }
            default -> {
                if (isIceAndFireDragon(type)) {
                    // Five growth stages, 25 days apart.
                    for (int stage = 1; stage <= 5; stage++) out.add(withInt(type, "AgeTicks", stage * 25 * 24000));
                }
            }
        }
        return out;
    }

    private static MorphVariant withInt(EntityType<?> type, String key, int value) {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_(key, value);
        return new MorphVariant(type, nbt);
    }

    /** Yaşa bağlı ejderha verileri; taranan verilerin yerine geçer (varyant ölçeği uygulanmaz). */
    public static class DragonData {
        public float maxHealth;
        public float attackDamage;
        public float movementSpeed;
        public float width;
        public float height;
        public float eyeHeight;
    }
}
