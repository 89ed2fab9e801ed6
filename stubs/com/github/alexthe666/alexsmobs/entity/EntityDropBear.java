// Stand-in for Alex's Mobs' EntityDropBear.
package com.github.alexthe666.alexsmobs.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * This stub is a plain mob with none of the drop bear's behaviour.
 */
public class EntityDropBear extends Mob {
    public EntityDropBear(EntityType<? extends EntityDropBear> type, Level level) {
        super(type, level);
    }
}
