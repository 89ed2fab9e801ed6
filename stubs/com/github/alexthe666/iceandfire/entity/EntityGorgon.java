// Stand-in for Ice and Fire's EntityGorgon: its Citadel animations (the stare that turns mobs to stone).
package com.github.alexthe666.iceandfire.entity;

import com.github.alexthe666.citadel.animation.Animation;
import com.github.alexthe666.citadel.animation.AnimationHandler;
import com.github.alexthe666.citadel.animation.IAnimatedEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EntityGorgon extends Mob implements IAnimatedEntity {
    public static final Animation ANIMATION_SCARE = Animation.create(30);
    public static final Animation ANIMATION_HIT = Animation.create(10);

    private Animation animation = NO_ANIMATION;
    private int animationTick;

    public EntityGorgon(EntityType<? extends EntityGorgon> type, Level level) {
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
