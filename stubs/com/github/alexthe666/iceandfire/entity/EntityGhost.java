// Stand-in for Ice and Fire's EntityGhost.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Extends Mob here; Ice and Fire's ghost is a Monster.
 */
public class EntityGhost extends Mob {
    public EntityGhost(EntityType<? extends EntityGhost> type, Level level) {
        super(type, level);
    }
}
