package morph;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.WaterAnimal;

/**
 * Morph'un mob'dan devraldığı yetenekler. {@link #scanFrom} bir mob örneğine bakarak hangilerinin
 * geçerli olduğuna karar verir; sonuç MorphDataCache'te tip başına saklanır.
 */
public enum MorphAbility {
    FLY, FIRE_IMMUNE, WATER_BREATHING, CLIMB, SWIM, SLOW_FALL, FALL_RESISTANCE, NIGHT_VISION;

    // Uçan moblar: uçuş, yavaş düşüş ve düşme direnci birlikte gelir.
    private static final Set<EntityType<?>> FLYERS = Set.of(EntityType.f_20549_, EntityType.f_20550_,
            EntityType.f_20508_, EntityType.f_217014_, EntityType.f_20453_, EntityType.f_20509_, EntityType.f_20551_,
            EntityType.f_20491_, EntityType.f_20496_, EntityType.f_20565_);
    // Vanilla'da düşme hasarı almayan diğer moblar (fall_damage_immune).
    private static final Set<EntityType<?>> FALL_IMMUNE = Set.of(EntityType.f_20460_, EntityType.f_20528_,
            EntityType.f_20521_, EntityType.f_20553_, EntityType.f_20555_, EntityType.f_20468_, EntityType.f_20505_);
    private static final Set<EntityType<?>> CLIMBERS = Set.of(EntityType.f_20479_, EntityType.f_20554_);
    // Suda yaşayan ama WaterAnimal olmayan moblar.
    private static final Set<EntityType<?>> AQUATIC = Set.of(EntityType.f_147039_, EntityType.f_20490_,
            EntityType.f_20455_, EntityType.f_20563_, EntityType.f_20562_);
    // Karanlıkta gören moblar.
    private static final Set<EntityType<?>> NIGHT_SEERS = Set.of(EntityType.f_20549_, EntityType.f_20553_,
            EntityType.f_20505_, EntityType.f_20452_, EntityType.f_20509_, EntityType.f_20479_, EntityType.f_20554_);

    /**
     * Mob'un yeteneklerini belirler: ateş bağışıklığı mob'un kendisinden, diğerleri tipinden ve
     * sınıfından (WaterAnimal) okunur. Boş küme dönebilir, null dönmez.
     */
    public static Set<MorphAbility> scanFrom(LivingEntity entity) {
        // The result is never null; an EnumSet keeps abilities in declaration order.
        Set<MorphAbility> out = EnumSet.noneOf(MorphAbility.class);
        if (entity == null) return out;
        EntityType<?> type = entity.m_6095_();
        // The checks only add and are independent, so a type in several sets collects all of their
        // abilities. A type in both FLYERS and NIGHT_SEERS gets four.
        if (FLYERS.contains(type)) {
            out.add(FLY);
            out.add(SLOW_FALL);
            out.add(FALL_RESISTANCE);
        }
        // Tavuk kanat çırparak yavaş düşer.
        if (type == EntityType.f_20555_) out.add(SLOW_FALL);
        if (FALL_IMMUNE.contains(type)) out.add(FALL_RESISTANCE);
        // Fire immunity is read from the instance, not from a set, so a modded mob needs no list
        // entry for it.
        if (entity.m_5825_()) out.add(FIRE_IMMUNE);
        // WaterAnimal subclasses, modded ones included, qualify without being listed. AQUATIC
        // covers the rest.
        if (entity instanceof WaterAnimal || AQUATIC.contains(type)) {
            out.add(WATER_BREATHING);
            out.add(SWIM);
        }
        if (CLIMBERS.contains(type)) out.add(CLIMB);
        if (NIGHT_SEERS.contains(type)) out.add(NIGHT_VISION);
        return out;
    }

    /**
     * Taranmak için oluşturulan geçici entity'yi sessizce kaldırır; null ve hatalar yok sayılır.
     */
    public static void discardQuietly(Entity entity) {
        if (entity == null) return;
        try {
            entity.m_146870_();
        } catch (Throwable ignored) {
            // Geçici entity zaten dünyada değilse kaldırma başarısız olabilir.
        }
    }
}
