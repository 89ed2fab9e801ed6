// Stand-in for Minecraft Comes Alive's main class: load() registers its villager entity types and puts it in
// the mod list; the example host or a test calls it when it says the mod is loaded.
package net.mca;

import net.mca.entity.VillagerEntityMCA;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModList;

public class MCA {
    public static final String MOD_ID = "mca";
    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        EntityType.register("mca:male_villager", VillagerEntityMCA::new, 0.6F, 2.0F).mob(20, 0.5, -1).eye(1.62f);
        EntityType.register("mca:female_villager", VillagerEntityMCA::new, 0.6F, 2.0F).mob(20, 0.5, -1).eye(1.62f);
        ModList.get().add(MOD_ID, "Minecraft Comes Alive");
    }
}
