// Stand-in for Ice and Fire's EntityStymphalianBird: its Citadel animations (peck, feather volley) and fly progress.
package com.github.alexthe666.iceandfire.entity;

import com.github.alexthe666.citadel.animation.Animation;
import com.github.alexthe666.citadel.animation.AnimationHandler;
import com.github.alexthe666.citadel.animation.IAnimatedEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EntityStymphalianBird extends Mob implements IAnimatedEntity {
    public static final Animation ANIMATION_PECK = Animation.create(20);
    public static final Animation ANIMATION_SHOOT_ARROWS = Animation.create(30);
    public float flyProgress;
    public float prevFlyProgress;
    private Animation animation = NO_ANIMATION;
    private int animationTick;

    public EntityStymphalianBird(EntityType<? extends EntityStymphalianBird> type, Level level) {
        super(type, level);
    }

    /** tick */
    @Override
    public void m_8119_() {
        super.m_8119_();
        AnimationHandler.INSTANCE.updateAnimations(this);
    }

    @Override
    public Animation getAnimation() {
        return animation;
    }

    @Override
    public void setAnimation(Animation animation) {
        this.animation = animation;
        animationTick = 0;
    }

    @Override
    public int getAnimationTick() {
        return animationTick;
    }

    @Override
    public void setAnimationTick(int tick) {
        animationTick = tick;
    }
}
