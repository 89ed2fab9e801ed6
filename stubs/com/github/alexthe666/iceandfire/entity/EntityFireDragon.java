// Stand-in for Ice and Fire's EntityFireDragon.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Unlike Ice and Fire, this stub adds no fire breath or other behaviour of its own to the dragon
 * base.
 */
public class EntityFireDragon extends EntityDragonBase {
    public EntityFireDragon(EntityType<? extends EntityFireDragon> type, Level level) {
        super(type, level);
    }
}
