// Stand-in for Cobblemon's FormData: a species form with its hitbox and base scale.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.world.entity.EntityDimensions;

public class FormData {
    private final String name;
    private final Species species;

    public FormData(String name, Species species) {
        this.name = name;
        this.species = species;
    }

    public String getName() {
        return name;
    }

    /** The form's hitbox; this stand-in's forms use their species' hitbox. */
    public EntityDimensions getHitbox() {
        return species.getHitbox();
    }

    public float getBaseScale() {
        return species.getBaseScale();
    }
}
