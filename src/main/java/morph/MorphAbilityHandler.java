package morph;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/**
 * Morph yeteneklerinin oyuncu üzerindeki pasif etkileri: lav üstünde yürüme (LivingEntityMixin
 * kullanır) ve morph'un sessizce verdiği efektlerin temizlenmesi.
 */
public class MorphAbilityHandler {

    /** Lav üstünde havadayken hızın blok sürtünmesinden bağımsız olması (genel anahtar). */
    private static final boolean LAVA_WALKER_SURFACE_CONTROL = true;

    /**
     * Morph'ların pasif olarak verdiği efektler (allay gece görüşü, warden karanlığı); parçacıksız
     * eklenirler, iksirden gelenler görünür olduğu için dokunulmaz.
     */
    private static final Set<MobEffect> PASSIVE_EFFECTS = Set.of(MobEffects.f_19611_, MobEffects.f_216964_);

    /**
     * Pasif yetenek etkilerini kaldırır: morph'un verdiği gizli efektler silinir. Uçuş gibi
     * özellikler MorphTraitHandler'a aittir.
     */
    public static void clearPassives(Player player) {
        if (player == null) return;
        // Collected first and removed after the loop, so the effect collection being iterated is
        // never changed during iteration.
        List<MobEffect> remove = new ArrayList<>();
        for (MobEffectInstance effect : player.m_21220_()) {
            // Only the two passive effect types are candidates, and only when the flag test is
            // false; an entry of the same type that fails that test stays on the player.
            if (PASSIVE_EFFECTS.contains(effect.m_19544_()) && !effect.m_19572_()) {
                remove.add(effect.m_19544_());
            }
        }
        remove.forEach(player::m_21195_);
    }

    /** Oyuncu lav üstünde yürüyebilen bir morph'ta mı (strider). */
    public static boolean isLavaWalker(Player player) {
        if (player == null) return false;
        // One-element array because the lambda cannot assign a local; it stays null when the
        // player has no morph capability, so the result is false.
        EntityType<?>[] morph = {null};
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> morph[0] = cap.getCurrentMorph());
        // Reference comparison works because each entity type is a single registered instance.
        return morph[0] == EntityType.f_20482_;
    }

    /** Oyuncu hâlâ lava değiyor mu. */
    public static boolean hasLavaContact(Player player) {
        return player != null && player.m_20077_();
    }

    public static boolean lavaWalkerSurfaceControl() {
        return LAVA_WALKER_SURFACE_CONTROL;
    }
}
