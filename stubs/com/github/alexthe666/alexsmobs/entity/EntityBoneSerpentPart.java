// Stand-in for Alex's Mobs' EntityBoneSerpentPart: one bone segment of the serpent; the last one is its tail.
package com.github.alexthe666.alexsmobs.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EntityBoneSerpentPart extends Mob {
    public EntityBoneSerpentPart(EntityType<? extends EntityBoneSerpentPart> type, Level level) {
        super(type, level);
    }

    /** The stand-in draws no segments, so nothing reads the mark. */
    public void setTail(boolean tail) {
    }
}
