package morph;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SecurityCraft için kimlik kaydı: oyuncunun şu an hangi oyuncu kimliğiyle morph olduğunu tutar.
 */
public class SecurityCraftIdentityStore {
    /**
     * One entry per player UUID; a later registration replaces the earlier identity.
     */
    private static final Map<UUID, PlayerMorphData> IDENTITIES = new ConcurrentHashMap<>();

    public static void registerMorphIdentity(UUID player, PlayerMorphData identity) {
        // ConcurrentHashMap rejects null keys and values, so those calls are ignored rather than
        // thrown.
        if (player != null && identity != null) IDENTITIES.put(player, identity);
    }

    /** Oyuncunun son morph olduğu oyuncu kimliği; yoksa null. */
    public static PlayerMorphData identityOf(UUID player) {
        // ConcurrentHashMap.get(null) throws, hence the explicit null check.
        return player == null ? null : IDENTITIES.get(player);
    }
}
