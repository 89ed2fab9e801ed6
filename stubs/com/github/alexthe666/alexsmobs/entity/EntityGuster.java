// Stand-in for Alex's Mobs' EntityGuster.
package com.github.alexthe666.alexsmobs.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * This stub is a plain mob with none of the guster's behaviour.
 */
public class EntityGuster extends Mob {
    public EntityGuster(EntityType<? extends EntityGuster> type, Level level) {
        super(type, level);
    }
}
