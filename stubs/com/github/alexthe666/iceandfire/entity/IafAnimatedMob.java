// Stand-in for the Citadel animation bookkeeping each of Ice and Fire's animated mobs repeats (not a class of Ice and Fire: written once here).
package com.github.alexthe666.iceandfire.entity;

import com.github.alexthe666.citadel.animation.Animation;
import com.github.alexthe666.citadel.animation.AnimationHandler;
import com.github.alexthe666.citadel.animation.IAnimatedEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class IafAnimatedMob extends Mob implements IAnimatedEntity {
    private Animation animation = NO_ANIMATION;
    private int animationTick;

    protected IafAnimatedMob(EntityType<? extends IafAnimatedMob> type, Level level) {
        super(type, level);
    }

    /** tick: the playing animation advances and ends after its length. */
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
