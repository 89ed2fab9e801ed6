// Stand-in for Ice and Fire's EntityDreadBeast.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * This stub is a plain mob with none of the dread beast's behaviour.
 */
public class EntityDreadBeast extends Mob {
    public EntityDreadBeast(EntityType<? extends EntityDreadBeast> type, Level level) {
        super(type, level);
    }
}
