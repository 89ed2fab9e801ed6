/*
 * Keeps favourites as entity type ids and lower-cased player names, with both kinds counted
 * against one shared limit of MAX_FAVORITES. Each toggle removes an entry that is present and
 * refuses a new one only when the combined count is full.
 */
package morph;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Favori morphlar: mob türleri kayıt kimliğiyle, oyuncular adıyla tutulur; toplamda en fazla {@link #MAX_FAVORITES}.
 */
public class MorphFavorites {
    public static final int MAX_FAVORITES = 8;

    public enum FavoriteResult {
        ADDED, REMOVED, LIMIT_REACHED
    }

    private final Set<ResourceLocation> types = new LinkedHashSet<>();
    private final Set<String> players = new LinkedHashSet<>();

    public Set<ResourceLocation> getTypes() {
        return types;
    }

    public Set<String> getPlayers() {
        return players;
    }

    public boolean isFavoriteType(ResourceLocation id) {
        return id != null && types.contains(id);
    }

    public boolean isFavoritePlayer(String name) {
        // Names are compared lower-cased in the root locale, matching how togglePlayer stores
        // them.
        return name != null && players.contains(name.toLowerCase(java.util.Locale.ROOT));
    }

    public FavoriteResult toggleType(ResourceLocation id) {
        // Removal is tried before the limit check, so a full list can still drop entries: with 8
        // favourites, toggling a listed id gives REMOVED and an unlisted one gives LIMIT_REACHED.
        if (types.remove(id)) return FavoriteResult.REMOVED;
        if (size() >= MAX_FAVORITES) return FavoriteResult.LIMIT_REACHED;
        types.add(id);
        return FavoriteResult.ADDED;
    }

    public FavoriteResult togglePlayer(String name) {
        String key = name.toLowerCase(java.util.Locale.ROOT);
        if (players.remove(key)) return FavoriteResult.REMOVED;
        if (size() >= MAX_FAVORITES) return FavoriteResult.LIMIT_REACHED;
        players.add(key);
        return FavoriteResult.ADDED;
    }

    /**
     * The limit counts types and players together, e.g. 5 types plus 3 players is 8 and blocks any
     * further add.
     */
    public int size() {
        return types.size() + players.size();
    }

    public void clear() {
        types.clear();
        players.clear();
    }
}
