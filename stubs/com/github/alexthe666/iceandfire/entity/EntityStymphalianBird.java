// Stand-in for Ice and Fire's EntityStymphalianBird: its Citadel animations (peck, feather volley) and fly progress.
package com.github.alexthe666.iceandfire.entity;

import com.github.alexthe666.citadel.animation.Animation;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityStymphalianBird extends IafAnimatedMob {
    public static final Animation ANIMATION_PECK = Animation.create(20);
    public static final Animation ANIMATION_SHOOT_ARROWS = Animation.create(30);
    public float flyProgress;
    public float prevFlyProgress;

    public EntityStymphalianBird(EntityType<? extends EntityStymphalianBird> type, Level level) {
        super(type, level);
    }
}
