// Stand-in for Ice and Fire's EntityMyrmexWorker.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityMyrmexWorker extends EntityMyrmexBase {
    public EntityMyrmexWorker(EntityType<? extends EntityMyrmexWorker> type, Level level) {
        super(type, level);
    }
}
