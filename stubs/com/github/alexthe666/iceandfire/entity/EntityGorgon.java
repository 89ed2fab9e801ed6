// Stand-in for Ice and Fire's EntityGorgon: its Citadel animations (the stare that turns mobs to stone).
package com.github.alexthe666.iceandfire.entity;

import com.github.alexthe666.citadel.animation.Animation;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityGorgon extends IafAnimatedMob {
    public static final Animation ANIMATION_SCARE = Animation.create(30);
    public static final Animation ANIMATION_HIT = Animation.create(10);

    public EntityGorgon(EntityType<? extends EntityGorgon> type, Level level) {
        super(type, level);
    }
}
