// Stand-in for Ice and Fire's EntityTroll: its Citadel animations and how far it has turned to stone.
package com.github.alexthe666.iceandfire.entity;

import com.github.alexthe666.citadel.animation.Animation;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityTroll extends IafAnimatedMob {
    public static final Animation ANIMATION_STRIKE_HORIZONTAL = Animation.create(20);
    public static final Animation ANIMATION_STRIKE_VERTICAL = Animation.create(20);
    public static final Animation ANIMATION_ROAR = Animation.create(25);
    /** 0 = flesh, 1 = stone. */
    public float stoneProgress;

    public EntityTroll(EntityType<? extends EntityTroll> type, Level level) {
        super(type, level);
    }
}
