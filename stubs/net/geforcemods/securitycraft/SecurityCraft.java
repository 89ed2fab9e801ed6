// Stand-in for SecurityCraft's main class: load() puts it in the mod list; the example host or a test calls it, before
// the server starts, when it says the mod is installed. Its other classes refuse to load while it isn't.
package net.geforcemods.securitycraft;

import net.minecraftforge.fml.ModList;

public class SecurityCraft {
    public static final String MODID = "securitycraft";

    public static void load() {
        ModList.get().add(MODID, "SecurityCraft");
    }

    /** What a class of an absent mod does: it can't be loaded (the JVM reports the class missing). */
    public static void requireLoaded(String className) {
        if (!ModList.get().isLoaded(MODID)) throw new NoClassDefFoundError(className.replace('.', '/') + " (SecurityCraft is not installed)");
    }
}
