/*
 * Builds MorphData for an entity type by creating a temporary entity in the given level, reading
 * its attributes, size and abilities, and then discarding it. getData and getBabyData keep results
 * in two ConcurrentHashMaps keyed by type. getDataUncached always scans fresh, and callers use it
 * as a fallback when a cached lookup yields null. A failed scan is logged and returns null, and
 * null is never stored, so a failing type is scanned again on the next request.
 */
package morph;

import com.mojang.logging.LogUtils;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;

import org.slf4j.Logger;

/**
 * Tip başına, geçici olarak oluşturulan bir entity'den taranan morph verilerini
 * önbelleğe alır. Yetişkin ve bebek verileri ayrı önbelleklerde tutulur.
 */
public class MorphDataCache {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Keyed by type only: the level given with the first request is the one scanned, and later
     * requests with another level get that same data.
     */
    private static final Map<EntityType<?>, MorphData> cache = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, MorphData> babyCache = new ConcurrentHashMap<>();

    public static class MorphData {
        public final float maxHealth;
        public final double movementSpeed;
        public final double attackDamage;
        public final double attackSpeed;
        public final double armor;
        public final double armorToughness;
        public final double knockbackResistance;
        public final double followRange;
        public final double stepHeight;
        public final float eyeHeight;
        public final float width;
        public final float height;
        public final Set<MorphAbility> abilities;

        /**
         * Verilen entity'nin özniteliklerini, boyutlarını ve yeteneklerini tarar.
         */
        public MorphData(LivingEntity entity) {
            this.maxHealth = entity.m_21233_();

            AttributeInstance speedAttr = entity.m_21051_(Attributes.f_22279_);
            // Each missing attribute falls back to a fixed default: 0.1 speed, 1.0 attack, 4.0
            // attack speed, 0.0 armor, toughness and knockback, 32.0 follow range and 0.0 step
            // height.
            this.movementSpeed = speedAttr != null ? speedAttr.m_22115_() : 0.1;

            AttributeInstance attackAttr = entity.m_21051_(Attributes.f_22281_);
            this.attackDamage = attackAttr != null ? attackAttr.m_22115_() : 1.0;

            AttributeInstance attackSpeedAttr = entity.m_21051_(Attributes.f_22283_);
            this.attackSpeed = attackSpeedAttr != null ? attackSpeedAttr.m_22115_() : 4.0;

            AttributeInstance armorAttr = entity.m_21051_(Attributes.f_22284_);
            this.armor = armorAttr != null ? armorAttr.m_22115_() : 0.0;

            AttributeInstance toughnessAttr = entity.m_21051_(Attributes.f_22285_);
            this.armorToughness = toughnessAttr != null ? toughnessAttr.m_22115_() : 0.0;

            AttributeInstance knockbackAttr = entity.m_21051_(Attributes.f_22278_);
            this.knockbackResistance = knockbackAttr != null ? knockbackAttr.m_22115_() : 0.0;

            AttributeInstance followAttr = entity.m_21051_(Attributes.f_22277_);
            this.followRange = followAttr != null ? followAttr.m_22115_() : 32.0;

            AttributeInstance stepAttr = entity.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
            this.stepHeight = stepAttr != null ? stepAttr.m_22115_() : 0.0;

            this.eyeHeight = entity.m_20192_();
            this.width = entity.m_20205_();
            this.height = entity.m_20206_();

            // Yetenekler MorphAbility#scanFrom ile belirlenir.
            Set<MorphAbility> scannedAbilities = MorphAbility.scanFrom(entity);
            // EnumSet.copyOf throws on an empty collection that is not an EnumSet, so the empty
            // case uses noneOf instead. Either way the field holds its own EnumSet.
            this.abilities = scannedAbilities.isEmpty()
                    ? EnumSet.noneOf(MorphAbility.class)
                    : EnumSet.copyOf(scannedAbilities);
        }

        /**
         * These checks read only the abilities scanned at construction.
         */
        public boolean canFly() {
            return abilities.contains(MorphAbility.FLY);
        }

        public boolean fireImmune() {
            return abilities.contains(MorphAbility.FIRE_IMMUNE);
        }

        public boolean canBreatheUnderwater() {
            return abilities.contains(MorphAbility.WATER_BREATHING);
        }

        public boolean canClimb() {
            return abilities.contains(MorphAbility.CLIMB);
        }
    }

    /**
     * Verilen tip için önbellekli yetişkin morph verisi; tip veya level null ise
     * ya da tarama başarısızsa null döner.
     */
    public static MorphData getData(EntityType<?> type, Level level) {
        if (type == null || level == null) return null;
        // If the scan returns null nothing is stored, so the type is scanned again on the next
        // call.
        return cache.computeIfAbsent(type, t -> getDataUncached(t, level, false));
    }

    /**
     * Verilen tip için önbellekli bebek morph verisi.
     */
    public static MorphData getBabyData(EntityType<?> type, Level level) {
        if (type == null || level == null) return null;
        // The separate map keeps the adult and baby data of one type from ever sharing an entry.
        return babyCache.computeIfAbsent(type, t -> getDataUncached(t, level, true));
    }

    /**
     * Önbelleksiz tarama. {@code baby=true} ise entity taramadan önce bebek yapılır.
     * Entity canlı değilse veya tarama hata verirse null döner.
     */
    public static MorphData getDataUncached(EntityType<?> type, Level level, boolean baby) {
        if (type == null || level == null) return null;
        Entity entity = null;
        try {
            entity = type.m_20615_(level);
            // A result that is not living goes to MorphAbility.discardQuietly and yields null.
            if (!(entity instanceof LivingEntity living)) {
                MorphAbility.discardQuietly(entity);
                return null;
            }
            if (baby) {
                setBabyGeneric(living);
            }
            // MorphData reads everything in its constructor, so the entity is no longer needed
            // once the constructor returns.
            return new MorphData(living);
        } catch (Throwable ex) {
            // The failure is logged at warn level and null is returned.
            LOGGER.warn("[MorphDataCache] {} verisi okunamadi, guvenli sifir kullaniliyor: {}",
                    type != null ? type : "null", ex.toString());
            return null;
        } finally {
            // Runs on every path, including the non-living return and exceptions, so each created
            // entity gets m_146870_(). Any throwable from that call is ignored.
            if (entity != null) {
                try {
                    entity.m_146870_();
                } catch (Throwable ignored) {
                    // Geçici entity'nin kaldırılması başarısız olsa da sonuç etkilenmez.
                }
            }
        }
    }

    /** Desteklenen tiplerde entity'yi bebek yapar. */
    private static void setBabyGeneric(LivingEntity living) {
        // AgeableMob is checked first, and Zombie, Piglin and Hoglin are each handled separately.
        // Other living types are scanned as created, so their baby data equals their adult data.
        if (living instanceof AgeableMob ageable) {
            ageable.m_6863_(true);
        } else if (living instanceof Zombie zombie) {
            zombie.m_6863_(true);
        } else if (living instanceof Piglin piglin) {
            piglin.m_6863_(true);
        } else if (living instanceof Hoglin hoglin) {
            hoglin.m_6863_(true);
        }
    }

    /**
     * Varyant NBT'sindeki IsBaby bayrağına göre bebek ya da yetişkin verisini döndürür.
     */
    public static MorphData getDataForVariant(EntityType<?> type, Level level, CompoundTag variantNbt) {
        // A null NBT or a missing flag selects adult data.
        boolean isBaby = variantNbt != null && variantNbt.m_128471_("IsBaby");
        if (isBaby) {
            return getBabyData(type, level);
        }
        return getData(type, level);
    }

    /**
     * Verilen entity tipinden taranmış morph yeteneklerini döndürür; veri yoksa boş küme.
     */
    public static Set<MorphAbility> abilitiesOf(EntityType<?> type, Level level) {
        MorphData data = getData(type, level);
        // Returns the set stored in MorphData itself rather than a copy, so every caller shares
        // that EnumSet.
        return data != null ? data.abilities : Collections.emptySet();
    }

    /**
     * Yetişkin ve bebek önbelleklerini temizler.
     */
    public static void clearCache() {
        cache.clear();
        babyCache.clear();
    }

    /**
     * Tip için yetişkin ya da bebek önbellek kaydı varsa true döner.
     */
    public static boolean hasCache(EntityType<?> type) {
        // A null type returns false without touching either map.
        return type != null && (cache.containsKey(type) || babyCache.containsKey(type));
    }
}
