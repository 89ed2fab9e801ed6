// Stand-in for Ice and Fire's EntitySiren.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Extends Mob here; Ice and Fire's siren is a Monster.
 */
public class EntitySiren extends Mob {
    public EntitySiren(EntityType<? extends EntitySiren> type, Level level) {
        super(type, level);
    }
}
