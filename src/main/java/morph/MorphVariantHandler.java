package morph;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Varyant görünümünü sahte/önizleme varlığına uygular. The variant's NBT is loaded the way the entity loads
 * its own save data (Color, Variant, IsBaby … are the entity's own keys), once per entity and tag: later
 * calls with the same tag return at once, so calling it every tick is cheap.
 */
public class MorphVariantHandler {
    /** The tag last applied to each fake; weak, so discarded fakes don't stay here. */
    private static final Map<LivingEntity, CompoundTag> APPLIED = new WeakHashMap<>();

    public static void applyVariantToEntity(LivingEntity entity, EntityType<?> type, CompoundTag nbt) {
        // Null or empty tags do nothing and leave the remembered tag as it was.
        if (entity == null || nbt == null || nbt.m_128456_()) return;
        // A tag of another type says nothing about this entity's look.
        if (type != null && entity.m_6095_() != type) return;
        // The lock is needed because WeakHashMap is not thread-safe. The entity load itself runs
        // outside the lock.
        synchronized (APPLIED) {
            CompoundTag last = APPLIED.get(entity);
            // Skips when the tag is the same instance or has equal content. The tag is recorded
            // before loading, so a tag that throws is not retried each tick.
            if (last == nbt || nbt.equals(last)) return;
            APPLIED.put(entity, nbt);
        }
        try {
            entity.m_20258_(nbt);
        } catch (Throwable ignored) {
            // A key the entity can't read leaves its look as it was.
        }
        // IsBaby is set separately after the load, and only when the tag has the key and the
        // entity is an AgeableMob.
        if (nbt.m_128441_("IsBaby") && entity instanceof AgeableMob ageable) {
            ageable.m_6863_(nbt.m_128471_("IsBaby"));
        }
    }
}
