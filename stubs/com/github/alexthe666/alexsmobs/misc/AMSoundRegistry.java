// Stand-in for Alex's Mobs' AMSoundRegistry: the bald eagle's call, registered when the mod loads.
package com.github.alexthe666.alexsmobs.misc;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AMSoundRegistry {
    public static RegistryObject<SoundEvent> BALD_EAGLE_IDLE;

    /** Called by AlexsMobs.load(). */
    public static void register() {
        // Bald eagle sounds only, unlike Alex's Mobs.
        BALD_EAGLE_IDLE = new RegistryObject<>(sound("bald_eagle_idle"));
        sound("bald_eagle_hurt");
        sound("bald_eagle_die");
    }

    private static SoundEvent sound(String name) {
        ResourceLocation id = new ResourceLocation("alexsmobs", name);
        SoundEvent event = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, event);
        return event;
    }
}
