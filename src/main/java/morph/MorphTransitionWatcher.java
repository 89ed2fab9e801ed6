package morph;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Diğer oyuncuların biçimini izler: bir mesajla değiştiğinde bırakılan formdan geçiş başlatır.
 * The local player's own changes start their transitions where they are made (menu, keys), so only
 * other players are watched. The first sighting of a player only records its form.
 */
@OnlyIn(Dist.CLIENT)
public class MorphTransitionWatcher {
    private record Form(EntityType<?> morph, MorphVariant variant, PlayerMorphData player) {
    }

    /**
     * Forms are compared with equals. Variants match on type and key, player morphs on UUID and
     * name, so a skin loading later starts no transition.
     */
    private static final Map<UUID, Form> lastSeen = new ConcurrentHashMap<>();

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        UUID self = mc.f_91074_.m_20148_();
        Set<UUID> present = new HashSet<>();
        for (Player other : mc.f_91073_.m_6907_()) {
            UUID id = other.m_20148_();
            if (id.equals(self)) continue;
            IMorphCapability cap = other.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
            if (cap == null) continue;
            // Only players with the capability count as present. A player whose capability is
            // missing is forgotten below like one who left.
            present.add(id);
            Form now = new Form(cap.getCurrentMorph(), cap.getCurrentVariant(), cap.getCurrentPlayerMorph());
            Form before = lastSeen.put(id, now);
            if (before == null || before.equals(now)) continue;
            // A mob form takes priority over a player form if both were set.
            if (before.morph() != null) {
                MorphTransition.start(id, before.morph(), before.variant());
            } else if (before.player() != null) {
                MorphTransition.start(id, before.player());
            } else {
                // Was unmorphed: the old form is the player's own.
                MorphTransition.start(id, new PlayerMorphData(id, other.m_36316_().getName()));
            }
        }
        // Players who left the level are forgotten.
        lastSeen.keySet().removeIf(id -> !present.contains(id));
    }

    public static void clear(UUID playerId) {
        if (playerId != null) lastSeen.remove(playerId);
    }
}
