// Stand-in for Citadel's main class: load() puts the library in the mod list (the example host or a test calls it).
package com.github.alexthe666.citadel;

import net.minecraftforge.fml.ModList;

public class Citadel {
    public static final String MODID = "citadel";

    public static void load() {
        ModList.get().add(MODID, "Citadel");
    }
}
