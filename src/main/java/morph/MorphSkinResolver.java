package morph;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Oyuncu biçimlerinin derisini çözer: profilin "textures" özelliği yoksa oturum sunucusundan bir kez,
 * arka planda sorar. ensureSkin never blocks: the first call starts the lookup, later calls copy the
 * result onto the data once it is there. A failed lookup is not repeated.
 */
public class MorphSkinResolver {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    private static final ExecutorService LOOKUPS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "morphosof-skin-lookup");
        t.setDaemon(true);
        return t;
    });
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
        if (!requested.add(id)) return;
        LOOKUPS.execute(() -> {
            GameProfile profile = fetch(id, data.getPlayerName());
            if (profile == null) return;
            resolved.put(id, profile);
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
        if (held != null && held != profile && !hasTextures(held)) {
            for (Property p : profile.getProperties().get("textures")) held.getProperties().put("textures", p);
        } else {
            data.setGameProfile(profile);
        }
        if (data.getSkinUrl() == null) data.setSkinLoaded(false);
    }

    /** The session profile with its "textures" property, or null when there is none or the lookup fails. */
    private static GameProfile fetch(UUID id, String name) {
        // The same session-server setting as MorphCommand's lookups.
        String url = System.getProperty("morphosof.sessionServer", "https://sessionserver.mojang.com") + "/session/minecraft/profile/" + id.toString().replace("-", "");
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(8)).GET().build();
            HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) return null;
            JsonObject root = JsonParser.parseString(response.body()).getAsJsonObject();
            GameProfile profile = new GameProfile(id, root.has("name") ? root.get("name").getAsString() : name);
            if (root.has("properties") && root.get("properties").isJsonArray()) {
                for (JsonElement el : root.getAsJsonArray("properties")) {
                    JsonObject prop = el.getAsJsonObject();
                    if (!prop.has("name") || !"textures".equals(prop.get("name").getAsString()) || !prop.has("value")) continue;
                    String signature = prop.has("signature") ? prop.get("signature").getAsString() : null;
                    profile.getProperties().put("textures", new Property("textures", prop.get("value").getAsString(), signature));
                    return profile;
                }
            }
            return null;
        } catch (Exception e) {
            LOGGER.warn("Skin lookup failed for {}: {}", name, e.toString());
            return null;
        }
    }
}
