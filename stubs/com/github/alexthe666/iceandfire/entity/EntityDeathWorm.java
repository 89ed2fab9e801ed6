// Stand-in for Ice and Fire's EntityDeathWorm.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * This stub is a plain mob with none of the death worm's behaviour.
 */
public class EntityDeathWorm extends Mob {
    public EntityDeathWorm(EntityType<? extends EntityDeathWorm> type, Level level) {
        super(type, level);
    }
}
