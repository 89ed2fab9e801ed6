// Stand-in for SecurityCraft's main class: load() installs it when the example host or a test says so.
package net.geforcemods.securitycraft;

import net.minecraftforge.fml.ModList;

public class SecurityCraft {
    public static final String MODID = "securitycraft";

    public static void load() {
        ModList.get().add(MODID, "SecurityCraft");
    }
}
