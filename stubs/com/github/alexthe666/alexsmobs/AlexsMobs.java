// Stand-in for Alex's Mobs' main class: load() installs the mod (with Citadel), its entity types and sounds.
package com.github.alexthe666.alexsmobs;

import com.github.alexthe666.alexsmobs.entity.*;
import com.github.alexthe666.alexsmobs.misc.AMSoundRegistry;
import com.github.alexthe666.citadel.Citadel;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModList;

/**
 * Unlike Alex's Mobs, whose main class Forge constructs, this stub must be set up by calling
 * load(); until then neither its entity types nor its sounds exist.
 */
public class AlexsMobs {
    public static final String MODID = "alexsmobs";
    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        // Installed first (with Citadel, which it needs): only then are the mods' classes there to be found.
        ModList.get().add(MODID, "Alex's Mobs");
        ModList.get().add(Citadel.MODID, "Citadel");
        EntityType.register("alexsmobs:bald_eagle", EntityBaldEagle::new, 0.5F, 0.95F).mob(16, 0.3, 5);
        EntityType.register("alexsmobs:guster", EntityGuster::new, 1.5F, 1.9F).mob(16, 0.3, -1);
        EntityType.register("alexsmobs:centipede_head", EntityCentipedeHead::new, 0.9F, 0.9F).mob(20, 0.22, 6);
        EntityType.register("alexsmobs:centipede_body", EntityCentipedeBody::new, 0.9F, 0.9F).mob(20, 0.22, -1);
        EntityType.register("alexsmobs:centipede_tail", EntityCentipedeTail::new, 0.9F, 0.9F).mob(20, 0.22, -1);
        EntityType.register("alexsmobs:bone_serpent", EntityBoneSerpent::new, 1.2F, 1.15F).mob(25, 0.3, 6);
        EntityType.register("alexsmobs:bone_serpent_part", EntityBoneSerpentPart::new, 1.0F, 1.0F).mob(25, 0.3, -1);
        EntityType.register("alexsmobs:sugar_glider", EntitySugarGlider::new, 0.8F, 0.45F).mob(6, 0.3, -1);
        EntityType.register("alexsmobs:dropbear", EntityDropBear::new, 1.3F, 1.5F).mob(22, 0.25, 8);
        EntityType.register("alexsmobs:void_worm", EntityVoidWorm::new, 3.4F, 3.0F).mob(160, 0.3, 4);
        AMSoundRegistry.register();
    }
}
