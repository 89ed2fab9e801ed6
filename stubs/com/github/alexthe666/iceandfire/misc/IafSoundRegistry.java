// Stand-in for Ice and Fire's IafSoundRegistry: the dragon roars by age, plus the hurt/death sounds under their ids.
package com.github.alexthe666.iceandfire.misc;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class IafSoundRegistry {
    public static SoundEvent FIREDRAGON_CHILD_ROAR;
    public static SoundEvent FIREDRAGON_TEEN_ROAR;
    public static SoundEvent FIREDRAGON_ADULT_ROAR;
    public static SoundEvent ICEDRAGON_CHILD_ROAR;
    public static SoundEvent ICEDRAGON_TEEN_ROAR;
    public static SoundEvent ICEDRAGON_ADULT_ROAR;
    public static SoundEvent LIGHTNINGDRAGON_CHILD_ROAR;
    public static SoundEvent LIGHTNINGDRAGON_TEEN_ROAR;
    public static SoundEvent LIGHTNINGDRAGON_ADULT_ROAR;

    /** Called by IceAndFire.load(). */
    public static void register() {
        FIREDRAGON_CHILD_ROAR = sound("firedragon_child_roar");
        FIREDRAGON_TEEN_ROAR = sound("firedragon_teen_roar");
        FIREDRAGON_ADULT_ROAR = sound("firedragon_adult_roar");
        ICEDRAGON_CHILD_ROAR = sound("icedragon_child_roar");
        ICEDRAGON_TEEN_ROAR = sound("icedragon_teen_roar");
        ICEDRAGON_ADULT_ROAR = sound("icedragon_adult_roar");
        LIGHTNINGDRAGON_CHILD_ROAR = sound("lightningdragon_child_roar");
        LIGHTNINGDRAGON_TEEN_ROAR = sound("lightningdragon_teen_roar");
        LIGHTNINGDRAGON_ADULT_ROAR = sound("lightningdragon_adult_roar");
        for (String name : new String[]{"firedragon_adult_hurt", "firedragon_adult_die", "icedragon_adult_hurt",
                "icedragon_adult_die", "lightningdragon_adult_hurt", "lightningdragon_adult_die",
                "gorgon_hurt", "gorgon_die", "troll_hurt", "troll_die", "troll_walk"}) {
            // These sounds are created and registered but kept in no field, unlike Ice and Fire,
            // which holds each in its own field.
            sound(name);
        }
    }

    private static SoundEvent sound(String name) {
        ResourceLocation id = new ResourceLocation("iceandfire", name);
        SoundEvent event = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, event);
        return event;
    }
}
