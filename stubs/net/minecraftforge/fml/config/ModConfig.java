// Stand-in for FML's ModConfig: a spec and its kind.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec) {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
