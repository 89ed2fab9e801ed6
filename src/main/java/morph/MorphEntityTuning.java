/*
 * Looks up fixed per-entity-type tuning values for morphs: a size multiplier, an animation speed
 * multiplier, whether walking animates, a movement speed and a vertical sleep offset. Scale values
 * come from a map filled once when the class loads. Other values come from identity checks against
 * specific types. The three dimension helpers multiply a given size by the scale multiplier and
 * never return less than 0.1. A null type always yields the neutral default: 1.0, true or 0.1.
 */
package morph;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;

public class MorphEntityTuning {
    /**
     * Filled only by the static block below and never written afterwards; types absent from it
     * scale by 1.0.
     */
    private static final Map<EntityType<?>, Float> SCALE = new ConcurrentHashMap<>();
    static {
        // Büyük yaratıklar
        SCALE.put(EntityType.f_20549_, 3.0f);
        SCALE.put(EntityType.f_20550_, 2.5f);
        SCALE.put(EntityType.f_20508_, 1.8f);
        
        // Orta büyük yaratıklar
        SCALE.put(EntityType.f_20517_, 1.5f);
        SCALE.put(EntityType.f_20555_, 1.6f);
        SCALE.put(EntityType.f_20553_, 1.5f);
        
        // Normal boyutlar
        SCALE.put(EntityType.f_20480_, 1.2f);
        SCALE.put(EntityType.f_147034_, 1.2f);
        SCALE.put(EntityType.f_20490_, 1.1f);
        
        // Küçük yaratıklar
        SCALE.put(EntityType.f_20492_, 0.95f);
        SCALE.put(EntityType.f_20558_, 0.85f);
        SCALE.put(EntityType.f_20479_, 0.85f);
        SCALE.put(EntityType.f_20501_, 0.98f);
        SCALE.put(EntityType.f_20524_, 0.98f);
        
        // Mini yaratıklar
        SCALE.put(EntityType.f_20566_, 0.6f);
        SCALE.put(EntityType.f_20496_, 0.45f);
        SCALE.put(EntityType.f_20565_, 0.2f);
    }
    
    /**
     * Checks run in order and the first identity match wins; unlisted types get 1.0.
     */
    public static float getAnimSpeedMult(EntityType<?> t) {
        if (t == null) return 1.0f;
        if (t == EntityType.f_20490_) return 0.6f;
        if (t == EntityType.f_20480_ || t == EntityType.f_147034_) return 0.5f;
        if (t == EntityType.f_20509_) return 1.3f;
        if (t == EntityType.f_20549_) return 1.2f;
        return 1.0f;
    }

    /**
     * Returns false for exactly six listed types and true for every other type, including null.
     */
    public static boolean canWalkAnimate(EntityType<?> t) {
        if (t == null) return true;
        if (t == EntityType.f_20509_ || t == EntityType.f_20549_ || t == EntityType.f_20550_) return false;
        if (t == EntityType.f_20480_ || t == EntityType.f_147034_ || t == EntityType.f_20559_) return false;
        return true;
    }

    /**
     * Constant 0 for every morph; takes no type argument.
     */
    public static float getSleepOffsetY() {
        return 0.0f;
    }
	    /**
     * Bu morph için hareket hızını döndürür (varsayılan: 0.1)
     */
    public static double getMovementSpeed(EntityType<?> t) {
        // Three listed types get 0.04 and two get 0.15; null and all others get 0.1.
        if (t == null) return 0.1;
        if (t == EntityType.f_20490_) return 0.04;
        if (t == EntityType.f_20480_ || t == EntityType.f_147034_) return 0.04;
        if (t == EntityType.f_20457_) return 0.15;
        if (t == EntityType.f_20509_) return 0.15;
        return 0.1; // Varsayılan
    }
    public static float getScaleMultiplier(EntityType<?> t) {
        // This null check has to come first, because ConcurrentHashMap rejects null keys with a
        // NullPointerException even in getOrDefault.
        if (t == null) return 1.0f;
        return SCALE.getOrDefault(t, 1.0f);
    }
    
    /**
     * A width of 0.6 with multiplier 0.2 gives 0.12, but a width of 0.4 gives 0.08, which is
     * clamped up to 0.1.
     */
    public static float getScaledWidth(EntityType<?> t, float w) {
        return Math.max(0.1f, w * getScaleMultiplier(t));
    }
    
    public static float getScaledHeight(EntityType<?> t, float h) {
        return Math.max(0.1f, h * getScaleMultiplier(t));
    }

    public static float getScaledEyeHeight(EntityType<?> t, float e) {
        return Math.max(0.1f, e * getScaleMultiplier(t));
    }
}
