package morph.trait;

import java.util.Set;

import morph.MorphAbility;
import morph.MorphDataCache;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;

/**
 * Morph'un oyuncuya verdiği kalıcı özellikler (trait). Şimdilik tek trait uçuştur: uçabilen bir
 * mob'a dönüşen oyuncu uçabilir, morph bırakılınca bu izin geri alınır. MorphManager eski
 * traitleri yenilerinden önce kaldırır, bu yüzden burada sayaç tutulmaz.
 */
public class MorphTraitHandler {

    /** Morph'un traitlerini uygular: uçabilen bir mob uçma izni verir. */
    public static void applyTraits(Player player, EntityType<?> morphType) {
        if (player == null || morphType == null) return;
        Set<MorphAbility> abilities = MorphDataCache.abilitiesOf(morphType, player.m_9236_());
        if (abilities.contains(MorphAbility.FLY)) {
            Abilities a = player.m_150110_();
            if (!a.f_35936_) {
                a.f_35936_ = true;
                player.m_6885_();
            }
        }
    }

    /**
     * Morph'un traitlerini kaldırır. Uçuş yalnız uçma izni zaten olmayan (yaratıcı mod değil) ve
     * izleyici olmayan oyunculardan alınır; morph'un verdiği uçuş böylece düşer.
     */
    public static void removeTraits(Player player, EntityType<?> morphType) {
        if (player == null || morphType == null) return;
        Set<MorphAbility> abilities = MorphDataCache.abilitiesOf(morphType, player.m_9236_());
        Abilities a = player.m_150110_();
        if (abilities.contains(MorphAbility.FLY) && !a.f_35937_ && !player.m_5833_()) {
            a.f_35936_ = false;
            a.f_35935_ = false;
            player.m_6885_();
        }
    }
}
