// Stand-in for First Aid's main class: load() puts it in the mod list when the example host or a test installs it.
package ichttt.mods.firstaid;

import net.minecraftforge.fml.ModList;

public class FirstAid {
    public static final String MODID = "firstaid";

    public static void load() {
        ModList.get().add(MODID, "First Aid");
    }
}
