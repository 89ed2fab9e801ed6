// Stand-in for Ice and Fire's main class: load() installs the mod (with Citadel), its entity types and sounds.
package com.github.alexthe666.iceandfire;

import com.github.alexthe666.citadel.Citadel;
import com.github.alexthe666.iceandfire.entity.*;
import com.github.alexthe666.iceandfire.misc.IafSoundRegistry;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModList;

/**
 * Unlike Ice and Fire, whose main class Forge constructs, this stub must be set up by calling
 * load(); until then neither its entity types nor its sounds exist.
 */
public class IceAndFire {
    public static final String MODID = "iceandfire";
    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        // Installed first (with Citadel, which it needs): only then are the mods' classes there to be found.
        ModList.get().add(MODID, "Ice and Fire");
        ModList.get().add(Citadel.MODID, "Citadel");
        EntityType.register("iceandfire:fire_dragon", EntityFireDragon::new, 1.5F, 1.3F).mob(20, 0.2, 3).immuneToFire();
        EntityType.register("iceandfire:ice_dragon", EntityIceDragon::new, 1.5F, 1.3F).mob(20, 0.2, 3);
        EntityType.register("iceandfire:lightning_dragon", EntityLightningDragon::new, 1.5F, 1.3F).mob(20, 0.2, 3);
        EntityType.register("iceandfire:gorgon", EntityGorgon::new, 0.8F, 1.99F).mob(100, 0.25, 3);
        EntityType.register("iceandfire:cockatrice", EntityCockatrice::new, 0.95F, 0.95F).mob(40, 0.4, 5);
        EntityType.register("iceandfire:stymphalian_bird", EntityStymphalianBird::new, 1.3F, 1.2F).mob(24, 0.3, 4);
        EntityType.register("iceandfire:siren", EntitySiren::new, 1.6F, 0.9F).mob(50, 0.25, 1);
        EntityType.register("iceandfire:myrmex_queen", EntityMyrmexQueen::new, 2.9F, 1.86F).mob(120, 0.2, 15);
        EntityType.register("iceandfire:myrmex_soldier", EntityMyrmexSoldier::new, 1.2F, 0.95F).mob(40, 0.35, 6);
        EntityType.register("iceandfire:myrmex_worker", EntityMyrmexWorker::new, 0.8F, 0.5F).mob(20, 0.3, 2);
        EntityType.register("iceandfire:dread_lich", EntityDreadLich::new, 0.6F, 1.9F).mob(50, 0.25, 6);
        EntityType.register("iceandfire:dread_beast", EntityDreadBeast::new, 1.2F, 0.9F).mob(30, 0.35, 5);
        EntityType.register("iceandfire:hydra", EntityHydra::new, 2.8F, 1.39F).mob(250, 0.3, 6);
        EntityType.register("iceandfire:troll", EntityTroll::new, 1.2F, 3.5F).mob(50, 0.35, 10);
        EntityType.register("iceandfire:ghost", EntityGhost::new, 0.8F, 1.9F).mob(30, 0.15, 3);
        EntityType.register("iceandfire:deathworm", EntityDeathWorm::new, 0.8F, 0.8F).mob(10, 0.15, 3);
        IafSoundRegistry.register();
    }
}
