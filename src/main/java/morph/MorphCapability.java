/*
 * Holds one player's morph state: the current form, plus insertion-ordered sets of unlocked types,
 * variants and player forms, and a favourites list. The current form is an entity type, an entity
 * type with variant data, or another player's appearance. The setters keep these fields
 * consistent: a set player form means the type and variant are null, and a set variant always
 * matches currentMorph. save writes everything to a tag and load rebuilds it from one, which is
 * also how copyFrom duplicates another instance. The unlock sets are returned live, so callers
 * that change them change this state directly.
 */
package morph;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * IMorphCapability'nin uygulaması: güncel form, açılmış morphlar (eklenme sırasıyla) ve favoriler; NBT'ye
 * yazılır ve NBT'den okunur (oyuncu kaydı, ölüm sonrası kopyalama).
 */
public class MorphCapability implements IMorphCapability {
    /**
     * Together with the two fields below, this is the current form; only the setters and
     * clearMorph change them, which keeps the invariants above.
     */
    private EntityType<?> currentMorph;
    private MorphVariant currentVariant;
    private PlayerMorphData currentPlayerMorph;
    /**
     * Linked sets keep unlocks in the order they were gained; save writes that order and load adds
     * them back in the same order.
     */
    private final Set<EntityType<?>> unlockedMorphs = new LinkedHashSet<>();
    private final Set<PlayerMorphData> unlockedPlayers = new LinkedHashSet<>();
    private final Set<MorphVariant> unlockedVariants = new LinkedHashSet<>();
    /**
     * Favourites are kept by registry id and by player name, not by the type or data objects.
     */
    private final MorphFavorites favorites = new MorphFavorites();

    @Override
    public EntityType<?> getCurrentMorph() {
        return currentMorph;
    }

    @Override
    public void setCurrentMorph(EntityType<?> type) {
        currentMorph = type;
        // Dropping a variant of another type keeps the variant matching currentMorph; a variant of
        // the same type survives, so setting its type again keeps the variant data.
        if (currentVariant != null && currentVariant.getType() != type) currentVariant = null;
        currentPlayerMorph = null;
    }

    @Override
    public MorphVariant getCurrentVariant() {
        return currentVariant;
    }

    @Override
    public void setCurrentVariant(MorphVariant variant) {
        currentVariant = variant;
        // A null variant leaves currentMorph and any player form untouched, so it only strips the
        // variant from the current type.
        if (variant != null) {
            currentMorph = variant.getType();
            currentPlayerMorph = null;
        }
    }

    @Override
    public PlayerMorphData getCurrentPlayerMorph() {
        return currentPlayerMorph;
    }

    @Override
    public void setCurrentPlayerMorph(PlayerMorphData data) {
        currentPlayerMorph = data;
        currentMorph = null;
        currentVariant = null;
    }

    @Override
    public void clearMorph() {
        currentMorph = null;
        currentVariant = null;
        currentPlayerMorph = null;
    }

    @Override
    public boolean hasUnlocked(EntityType<?> type) {
        return unlockedMorphs.contains(type);
    }

    @Override
    public void unlock(EntityType<?> type) {
        // Null is ignored, so ids that load cannot resolve through typeOf are dropped instead of
        // stored.
        if (type != null) unlockedMorphs.add(type);
    }

    @Override
    public boolean removeUnlocked(EntityType<?> type) {
        return unlockedMorphs.remove(type);
    }

    @Override
    public boolean hasUnlockedVariant(MorphVariant variant) {
        return unlockedVariants.contains(variant);
    }

    @Override
    public void unlockVariant(MorphVariant variant) {
        // Null is ignored for the same reason: loadVariant returns null for a type that does not
        // resolve.
        if (variant != null) unlockedVariants.add(variant);
    }

    @Override
    public boolean removeUnlockedVariant(MorphVariant variant) {
        return unlockedVariants.remove(variant);
    }

    @Override
    public void unlockPlayer(PlayerMorphData data) {
        if (data != null) unlockedPlayers.add(data);
    }

    @Override
    public boolean removeUnlockedPlayer(PlayerMorphData data) {
        return unlockedPlayers.remove(data);
    }

    @Override
    public Set<EntityType<?>> getUnlockedMorphs() {
        return unlockedMorphs;
    }

    @Override
    public Set<PlayerMorphData> getUnlockedPlayerMorphs() {
        return unlockedPlayers;
    }

    @Override
    public Set<MorphVariant> getUnlockedVariants() {
        return unlockedVariants;
    }

    @Override
    public void clearUnlockedMorphs() {
        unlockedMorphs.clear();
    }

    @Override
    public void clearUnlockedPlayers() {
        unlockedPlayers.clear();
    }

    @Override
    public void clearUnlockedVariants() {
        unlockedVariants.clear();
    }

    @Override
    public boolean isFavorite(EntityType<?> type) {
        // Types are matched by registry id; a null type counts as not favourite without a lookup.
        return type != null && favorites.isFavoriteType(EntityType.m_20613_(type));
    }

    @Override
    public boolean isFavorite(PlayerMorphData data) {
        return data != null && favorites.isFavoritePlayer(data.getPlayerName());
    }

    @Override
    public MorphFavorites.FavoriteResult toggleFavorite(EntityType<?> type) {
        // Whether the id is added, removed or refused at the limit is decided by
        // MorphFavorites.toggleType.
        return favorites.toggleType(EntityType.m_20613_(type));
    }

    @Override
    public MorphFavorites.FavoriteResult toggleFavorite(PlayerMorphData data) {
        // Players are keyed by name; MorphFavorites lower-cases it, so names differing only in
        // case share one favourite.
        return favorites.togglePlayer(data.getPlayerName());
    }

    @Override
    public MorphFavorites getFavorites() {
        return favorites;
    }

    // ==================== NBT ====================

    public CompoundTag save() {
        // Current-form keys are written only when set, so load tells a player form, a type, a
        // variant and no form apart by which keys exist; the five lists are always written,
        // possibly empty.
        CompoundTag tag = new CompoundTag();
        if (currentMorph != null) tag.m_128359_("Morph", String.valueOf(EntityType.m_20613_(currentMorph)));
        if (currentVariant != null) tag.m_128365_("Variant", saveVariant(currentVariant));
        if (currentPlayerMorph != null) tag.m_128365_("PlayerMorph", savePlayer(currentPlayerMorph));
        ListTag types = new ListTag();
        for (EntityType<?> t : unlockedMorphs) types.add(StringTag.m_129297_(String.valueOf(EntityType.m_20613_(t))));
        tag.m_128365_("Unlocked", types);
        ListTag variants = new ListTag();
        for (MorphVariant v : unlockedVariants) variants.add(saveVariant(v));
        tag.m_128365_("UnlockedVariants", variants);
        ListTag players = new ListTag();
        for (PlayerMorphData p : unlockedPlayers) players.add(savePlayer(p));
        tag.m_128365_("UnlockedPlayers", players);
        ListTag favTypes = new ListTag();
        for (ResourceLocation id : favorites.getTypes()) favTypes.add(StringTag.m_129297_(id.toString()));
        tag.m_128365_("FavoriteTypes", favTypes);
        ListTag favPlayers = new ListTag();
        for (String name : favorites.getPlayers()) favPlayers.add(StringTag.m_129297_(name));
        tag.m_128365_("FavoritePlayers", favPlayers);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Clearing first makes load replace the whole state rather than merge into it.
        clearMorph();
        unlockedMorphs.clear();
        unlockedVariants.clear();
        unlockedPlayers.clear();
        favorites.clear();
        ListTag types = tag.m_128437_("Unlocked", 8);
        for (int i = 0; i < types.size(); i++) unlock(typeOf(types.m_128778_(i)));
        ListTag variants = tag.m_128437_("UnlockedVariants", 10);
        for (int i = 0; i < variants.size(); i++) unlockVariant(loadVariant(variants.m_128728_(i)));
        ListTag players = tag.m_128437_("UnlockedPlayers", 10);
        for (int i = 0; i < players.size(); i++) unlockPlayer(loadPlayer(players.m_128728_(i)));
        ListTag favTypes = tag.m_128437_("FavoriteTypes", 8);
        // Favourites go straight into the sets, bypassing toggleType and togglePlayer, so the
        // MAX_FAVORITES check is not applied on load.
        for (int i = 0; i < favTypes.size(); i++) favorites.getTypes().add(new ResourceLocation(favTypes.m_128778_(i)));
        ListTag favPlayers = tag.m_128437_("FavoritePlayers", 8);
        for (int i = 0; i < favPlayers.size(); i++) favorites.getPlayers().add(favPlayers.m_128778_(i));
        // A player form wins over Morph and Variant. Otherwise the type is set first, then the
        // variant, which overwrites currentMorph with the variant's own type; if the variant fails
        // to resolve, setCurrentVariant(null) keeps the type read from Morph.
        if (tag.m_128441_("PlayerMorph")) {
            setCurrentPlayerMorph(loadPlayer(tag.m_128469_("PlayerMorph")));
        } else {
            setCurrentMorph(tag.m_128441_("Morph") ? typeOf(tag.m_128461_("Morph")) : null);
            if (tag.m_128441_("Variant")) setCurrentVariant(loadVariant(tag.m_128469_("Variant")));
        }
    }

    /** Copies everything from another capability (respawn, client copies). */
    public void copyFrom(IMorphCapability other) {
        // A save and load round trip fills this instance's own sets instead of sharing the
        // other's; any other implementation is treated as an empty tag and resets this one.
        load(other instanceof MorphCapability m ? m.save() : new CompoundTag());
    }

    static EntityType<?> typeOf(String id) {
        // The null check covers ids that fail to parse; a parsed id is resolved by the Forge
        // entity type registry.
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        return rl == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(rl);
    }

    static CompoundTag saveVariant(MorphVariant v) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", String.valueOf(EntityType.m_20613_(v.getType())));
        tag.m_128365_("Nbt", v.getNbtData().m_6426_());
        return tag;
    }

    static MorphVariant loadVariant(CompoundTag tag) {
        EntityType<?> type = typeOf(tag.m_128461_("Type"));
        // A variant whose type does not resolve becomes null and is then skipped by unlockVariant.
        return type == null ? null : new MorphVariant(type, tag.m_128469_("Nbt"));
    }

    static CompoundTag savePlayer(PlayerMorphData p) {
        CompoundTag tag = new CompoundTag();
        // Only the UUID, the name and one texture value are stored; any other profile data is not
        // kept.
        tag.m_128362_("UUID", p.getPlayerUUID());
        tag.m_128359_("Name", p.getPlayerName());
        GameProfile profile = p.getGameProfile();
        if (profile != null) {
            // Only the first textures property's value is written and its signature is not;
            // loadPlayer restores it with a null signature.
            for (Property prop : profile.getProperties().get("textures")) {
                tag.m_128359_("Textures", prop.getValue());
                break;
            }
        }
        return tag;
    }

    static PlayerMorphData loadPlayer(CompoundTag tag) {
        // A tag without a UUID gets a random one, so such an entry can come back with a different
        // id on each load.
        UUID uuid = tag.m_128403_("UUID") ? tag.m_128342_("UUID") : UUID.randomUUID();
        String name = tag.m_128461_("Name");
        PlayerMorphData data = new PlayerMorphData(uuid, name);
        GameProfile profile = new GameProfile(uuid, name);
        String textures = tag.m_128461_("Textures");
        // Textures are attached only when a value was saved; otherwise the rebuilt profile carries
        // none.
        if (!textures.isEmpty()) profile.getProperties().put("textures", new Property("textures", textures, null));
        data.setGameProfile(profile);
        return data;
    }
}
