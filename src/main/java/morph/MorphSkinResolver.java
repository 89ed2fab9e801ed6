package morph;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

/**
 * Oyuncu biçimlerinin derisini çözer: profilin "textures" özelliği yoksa oturum sunucusundan bir kez,
 * arka planda sorar. ensureSkin never blocks: the first call starts the lookup, later calls copy the
 * result onto the data once it is there. A failed lookup is not repeated.
 */
public class MorphSkinResolver {
    /**
     * One daemon thread: lookups run one at a time and do not keep the JVM alive at shutdown.
     */
    private static final ExecutorService LOOKUPS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "morphosof-skin-lookup");
        t.setDaemon(true);
        return t;
    });
    /**
     * requested is never cleared, so each UUID is looked up at most once, even after a failure;
     * resolved only ever holds profiles with textures.
     */
    private static final Set<UUID> requested = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, GameProfile> resolved = new ConcurrentHashMap<>();

    public static void ensureSkin(PlayerMorphData data) {
        if (data == null || data.getPlayerUUID() == null) return;
        if (hasTextures(data.getGameProfile())) return;
        UUID id = data.getPlayerUUID();
        GameProfile done = resolved.get(id);
        if (done != null) {
            fill(data, done);
            return;
        }
        // add returns false when already present, so concurrent callers start only one lookup.
        if (!requested.add(id)) return;
        LOOKUPS.execute(() -> {
            GameProfile profile = MorphCommand.fetchProfileFromSession(id);
            if (!hasTextures(profile)) return;
            resolved.put(id, profile);
            // Runs on the lookup thread for the data of the first call; other data objects with
            // the same UUID pick it up from resolved on their next ensureSkin.
            fill(data, profile);
        });
    }

    private static boolean hasTextures(GameProfile profile) {
        return profile != null && profile.getProperties().containsKey("textures");
    }

    /** Gives the data the looked-up profile; a skin read before it arrived is read again. */
    private static void fill(PlayerMorphData data, GameProfile profile) {
        // A fake player drawn before the lookup holds the data's profile object: it gets the textures too.
        GameProfile held = data.getGameProfile();
        // Textures are copied into the held profile rather than replacing it, so objects already
        // holding that profile see them.
        if (held != null && held != profile && !hasTextures(held)) {
            for (Property p : profile.getProperties().get("textures")) held.getProperties().put("textures", p);
        } else {
            data.setGameProfile(profile);
        }
        // The skin is marked for reloading only while no URL has been read.
        if (data.getSkinUrl() == null) data.setSkinLoaded(false);
    }
}
