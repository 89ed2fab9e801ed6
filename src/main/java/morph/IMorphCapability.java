package morph;

import java.util.Set;

import net.minecraft.world.entity.EntityType;

/**
 * Oyuncunun morph durumu: güncel form (mob, varyant ya da oyuncu), açılmış morphlar ve favoriler.
 * A mob morph and a player morph never stand together; the unlocked sets keep insertion order.
 */
public interface IMorphCapability {
    /**
     * Null when no mob morph is worn; callers treat null as "not a mob".
     */
    EntityType<?> getCurrentMorph();

    /** Keeps a current variant only when it is of the same type; clears a player morph. */
    void setCurrentMorph(EntityType<?> type);

    /**
     * May be null even while a type is current.
     */
    MorphVariant getCurrentVariant();

    /** Also makes the variant's type current and clears a player morph. */
    void setCurrentVariant(MorphVariant variant);

    /**
     * Null when no player morph is worn.
     */
    PlayerMorphData getCurrentPlayerMorph();

    /** Clears the mob type and the variant. */
    void setCurrentPlayerMorph(PlayerMorphData data);

    /** Back to yourself: clears type, variant and player morph. */
    void clearMorph();

    boolean hasUnlocked(EntityType<?> type);

    void unlock(EntityType<?> type);

    boolean removeUnlocked(EntityType<?> type);

    boolean hasUnlockedVariant(MorphVariant variant);

    void unlockVariant(MorphVariant variant);

    boolean removeUnlockedVariant(MorphVariant variant);

    void unlockPlayer(PlayerMorphData data);

    boolean removeUnlockedPlayer(PlayerMorphData data);

    Set<EntityType<?>> getUnlockedMorphs();

    Set<PlayerMorphData> getUnlockedPlayerMorphs();

    Set<MorphVariant> getUnlockedVariants();

    void clearUnlockedMorphs();

    void clearUnlockedPlayers();

    void clearUnlockedVariants();

    /**
     * Favorites for types and for player morphs are asked separately. The radial menu only shows
     * unlocked entries that are also favorites.
     */
    boolean isFavorite(EntityType<?> type);

    boolean isFavorite(PlayerMorphData data);

    MorphFavorites.FavoriteResult toggleFavorite(EntityType<?> type);

    MorphFavorites.FavoriteResult toggleFavorite(PlayerMorphData data);

    MorphFavorites getFavorites();
}
