// Stand-in for Forge's mod info (id and display name from mods.toml).
package net.minecraftforge.forgespi.language;

public record IModInfo(String getModId, String getDisplayName) {
    public String getModId() {
        return getModId;
    }

    public String getDisplayName() {
        return getDisplayName;
    }
}
