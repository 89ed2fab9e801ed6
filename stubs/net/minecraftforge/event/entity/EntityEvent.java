// Stand-in for Forge's entity event base.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent extends Event {
    private final Entity entity;

    public EntityEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    /** Fired when an entity refreshes its dimensions; listeners may set a new size and eye height. */
    public static class Size extends EntityEvent {
        private final Pose pose;
        private EntityDimensions newSize;
        private float newEyeHeight;

        public Size(Entity entity, Pose pose, EntityDimensions newSize, float newEyeHeight) {
            super(entity);
            this.pose = pose;
            this.newSize = newSize;
            this.newEyeHeight = newEyeHeight;
        }

        public Pose getPose() {
            return pose;
        }

        public EntityDimensions getNewSize() {
            return newSize;
        }

        public float getNewEyeHeight() {
            return newEyeHeight;
        }

        public void setNewEyeHeight(float eyeHeight) {
            this.newEyeHeight = eyeHeight;
        }

        /** Sets the new size; with updateEyeHeight the eye height is recomputed for it. */
        public void setNewSize(EntityDimensions size, boolean updateEyeHeight) {
            this.newSize = size;
            if (updateEyeHeight) this.newEyeHeight = getEntity().getEyeHeightAccess(pose, size);
        }
    }
}
