// Stand-in for Ice and Fire's EntityMyrmexBase: what every myrmex caste shares.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class EntityMyrmexBase extends Mob {
    protected EntityMyrmexBase(EntityType<? extends EntityMyrmexBase> type, Level level) {
        super(type, level);
    }
}
