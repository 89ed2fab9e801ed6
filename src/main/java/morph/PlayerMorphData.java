package morph;

import java.util.Objects;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

/**
 * Başka bir oyuncunun biçimi: kimlik, ad ve deri bilgisi. Equality is on the UUID and name only, since
 * the skin fields change while an instance sits in sets and maps.
 */
public class PlayerMorphData {
    private final UUID playerUUID;
    private final String playerName;
    /**
     * The profile and skin fields below can change and are left out of equals and hashCode.
     */
    private GameProfile profile;
    private String skinUrl;
    private String skinModel;
    private String capeUrl;
    private boolean skinLoaded;

    public PlayerMorphData(UUID playerUUID, String playerName) {
        this.playerUUID = playerUUID;
        this.playerName = playerName;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setGameProfile(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    /**
     * The stored profile (with its textures property when known); without one, a bare one from the id
     * and name is made and kept, so a fake player built from it sees the textures filled in later.
     */
    public GameProfile resolveProfile() {
        // Made at most once and kept, so later calls return the same object until setGameProfile
        // replaces it.
        if (profile == null) profile = new GameProfile(playerUUID, playerName);
        return profile;
    }

    public String getSkinUrl() {
        return skinUrl;
    }

    public void setSkinUrl(String skinUrl) {
        this.skinUrl = skinUrl;
    }

    public String getSkinModel() {
        return skinModel;
    }

    public void setSkinModel(String skinModel) {
        this.skinModel = skinModel;
    }

    public void setCapeUrl(String capeUrl) {
        this.capeUrl = capeUrl;
    }

    public boolean isSkinLoaded() {
        return skinLoaded;
    }

    public void setSkinLoaded(boolean skinLoaded) {
        this.skinLoaded = skinLoaded;
    }

    @Override
    public boolean equals(Object o) {
        // The same UUID under a different name counts as a different morph.
        return o instanceof PlayerMorphData d && Objects.equals(d.playerUUID, playerUUID) && Objects.equals(d.playerName, playerName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(playerUUID, playerName);
    }

    @Override
    public String toString() {
        return playerName + " (" + playerUUID + ")";
    }
}
