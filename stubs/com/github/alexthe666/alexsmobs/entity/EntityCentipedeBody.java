// Stand-in for Alex's Mobs' EntityCentipedeBody.
package com.github.alexthe666.alexsmobs.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * This stub is a plain mob with none of the segment's own behaviour.
 */
public class EntityCentipedeBody extends Mob {
    public EntityCentipedeBody(EntityType<? extends EntityCentipedeBody> type, Level level) {
        super(type, level);
    }
}
