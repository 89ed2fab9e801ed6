// Stand-in for Alex's Mobs' EntityVoidWorm.
package com.github.alexthe666.alexsmobs.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * This stub is a plain mob with none of the void worm's behaviour.
 */
public class EntityVoidWorm extends Mob {
    public EntityVoidWorm(EntityType<? extends EntityVoidWorm> type, Level level) {
        super(type, level);
    }
}
