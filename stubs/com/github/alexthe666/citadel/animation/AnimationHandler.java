// Stand-in for Citadel's AnimationHandler: advances an entity's animation each tick and ends it after its length.
package com.github.alexthe666.citadel.animation;

public enum AnimationHandler {
    INSTANCE;

    public <T extends IAnimatedEntity> void updateAnimations(T entity) {
        if (entity.getAnimation() == null) entity.setAnimation(IAnimatedEntity.NO_ANIMATION);
        if (entity.getAnimation() == IAnimatedEntity.NO_ANIMATION) return;
        entity.setAnimationTick(entity.getAnimationTick() + 1);
        if (entity.getAnimationTick() >= entity.getAnimation().getDuration()) {
            entity.setAnimation(IAnimatedEntity.NO_ANIMATION);
            entity.setAnimationTick(0);
        }
    }
}
