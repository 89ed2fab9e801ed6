// Stand-in for Minecraft's GameProfileCache: the profiles of players the server has seen, by id.
package net.minecraft.server.players;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    /**
     * Memory only, unlike Minecraft's file-backed cache.
     */
    private final Map<UUID, GameProfile> byId = new ConcurrentHashMap<>();

    /** add */
    public void m_10991_(GameProfile profile) {
        byId.put(profile.getId(), profile);
    }

    /** get(UUID) */
    public Optional<GameProfile> m_11002_(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }
}
