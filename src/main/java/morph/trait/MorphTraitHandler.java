package morph.trait;

import java.util.EnumSet;
import java.util.Set;

import morph.CobblemonSupport;
import morph.MorphAbility;
import morph.MorphCapabilityProvider;
import morph.MorphDataCache;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;

/**
 * Morph'un oyuncuya verdiği kalıcı özellikler (trait): uçabilen bir mob'a dönüşen oyuncu uçabilir, su
 * altında nefes alan bir biçim su solunumu verir; morph bırakılınca ikisi de geri alınır. MorphManager eski
 * traitleri yenilerinden önce kaldırır, bu yüzden burada sayaç tutulmaz. A Pokémon's traits come from its
 * species (CobblemonSupport.abilitiesForSpecies), read from the player's current variant.
 */
public class MorphTraitHandler {

    /** Morph'un traitlerini uygular. */
    public static void applyTraits(Player player, EntityType<?> morphType) {
        if (player == null || morphType == null) return;
        grant(player, MorphDataCache.abilitiesOf(morphType, player.m_9236_()));
        // MorphManager runs before the caller sets the new variant, so the species is read once it is set.
        if (CobblemonSupport.isCobblemonType(morphType) && player.m_20194_() != null) {
            player.m_20194_().execute(() -> grant(player, speciesAbilities(player)));
        }
    }

    /**
     * Morph'un traitlerini kaldırır. Uçuş yalnız uçma izni zaten olmayan (yaratıcı mod değil) ve
     * izleyici olmayan oyunculardan alınır; morph'un verdiği uçuş böylece düşer.
     */
    public static void removeTraits(Player player, EntityType<?> morphType) {
        if (player == null || morphType == null) return;
        Set<MorphAbility> abilities = EnumSet.noneOf(MorphAbility.class);
        abilities.addAll(MorphDataCache.abilitiesOf(morphType, player.m_9236_()));
        // The species is read from the current variant, so this must run before the new variant is
        // set; otherwise the new species' abilities would be removed instead.
        if (CobblemonSupport.isCobblemonType(morphType)) abilities.addAll(speciesAbilities(player));
        Abilities a = player.m_150110_();
        if (abilities.contains(MorphAbility.FLY) && !a.f_35937_ && !player.m_5833_()) {
            a.f_35936_ = false;
            a.f_35935_ = false;
            player.m_6885_();
        }
        if (abilities.contains(MorphAbility.WATER_BREATHING)) {
            MobEffectInstance effect = player.m_21124_(MobEffects.f_19608_);
            if (effect != null && !effect.m_19572_()) player.m_21195_(MobEffects.f_19608_);
        }
    }

    private static void grant(Player player, Set<MorphAbility> abilities) {
        if (abilities.contains(MorphAbility.FLY)) {
            Abilities a = player.m_150110_();
            // The ability update is sent only when flight actually changes.
            if (!a.f_35936_) {
                a.f_35936_ = true;
                player.m_6885_();
            }
        }
        if (abilities.contains(MorphAbility.WATER_BREATHING) && !player.m_21023_(MobEffects.f_19608_)) {
            // Gizli ve süresiz: iksirden gelen görünür etkiyle karışmaz.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, -1, 0, false, false));
        }
    }

    /** The current variant's species abilities; empty when the player is not a Pokémon. */
    private static Set<MorphAbility> speciesAbilities(Player player) {
        return player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(cap -> cap.getCurrentVariant() != null && CobblemonSupport.isCobblemonType(cap.getCurrentVariant().getType())
                        ? CobblemonSupport.abilitiesForSpecies(CobblemonSupport.speciesIdFromEntityNbt(cap.getCurrentVariant().getNbtData()))
                        : null)
                .orElse(Set.of());
    }
}
