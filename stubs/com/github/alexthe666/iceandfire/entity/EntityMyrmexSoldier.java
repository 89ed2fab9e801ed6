// Stand-in for Ice and Fire's EntityMyrmexSoldier.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityMyrmexSoldier extends EntityMyrmexBase {
    public EntityMyrmexSoldier(EntityType<? extends EntityMyrmexSoldier> type, Level level) {
        super(type, level);
    }
}
