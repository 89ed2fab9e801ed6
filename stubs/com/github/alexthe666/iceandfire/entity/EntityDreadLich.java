// Stand-in for Ice and Fire's EntityDreadLich.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * This stub is a plain mob with none of the lich's behaviour.
 */
public class EntityDreadLich extends Mob {
    public EntityDreadLich(EntityType<? extends EntityDreadLich> type, Level level) {
        super(type, level);
    }
}
