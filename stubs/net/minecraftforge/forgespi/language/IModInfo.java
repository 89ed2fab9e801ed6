// Stand-in for Forge's mod info (id and display name from mods.toml).
package net.minecraftforge.forgespi.language;

public record IModInfo(String modId, String displayName) {
    public String getModId() {
        return modId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
