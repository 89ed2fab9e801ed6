// Stand-in for Ice and Fire's EntityCockatrice.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * This stub is a plain mob with none of the cockatrice's behaviour.
 */
public class EntityCockatrice extends Mob {
    public EntityCockatrice(EntityType<? extends EntityCockatrice> type, Level level) {
        super(type, level);
    }
}
