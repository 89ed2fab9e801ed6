// Stand-in for Alex's Mobs' EntityBoneSerpent.
package com.github.alexthe666.alexsmobs.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * This stub is a plain mob with none of the serpent's own behaviour.
 */
public class EntityBoneSerpent extends Mob {
    public EntityBoneSerpent(EntityType<? extends EntityBoneSerpent> type, Level level) {
        super(type, level);
    }
}
