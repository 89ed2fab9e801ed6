// Stand-in for Ice and Fire's EntityMyrmexQueen.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityMyrmexQueen extends EntityMyrmexBase {
    public EntityMyrmexQueen(EntityType<? extends EntityMyrmexQueen> type, Level level) {
        super(type, level);
    }
}
