// Stand-in for Alex's Mobs' EntitySugarGlider: glide progress and whether it clings to a climbable block.
package com.github.alexthe666.alexsmobs.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EntitySugarGlider extends Mob {
    public float glideProgress;
    public float prevGlideProgress;
    private boolean besideClimbable;

    public EntitySugarGlider(EntityType<? extends EntitySugarGlider> type, Level level) {
        super(type, level);
    }

    public boolean isBesideClimbableBlock() {
        return besideClimbable;
    }

    public void setBesideClimbableBlock(boolean climbing) {
        besideClimbable = climbing;
    }
}
