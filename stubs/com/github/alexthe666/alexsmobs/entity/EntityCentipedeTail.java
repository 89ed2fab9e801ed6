// Stand-in for Alex's Mobs' EntityCentipedeTail.
package com.github.alexthe666.alexsmobs.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * This stub adds nothing to the body segment it extends.
 */
public class EntityCentipedeTail extends EntityCentipedeBody {
    public EntityCentipedeTail(EntityType<? extends EntityCentipedeTail> type, Level level) {
        super(type, level);
    }
}
