// Stand-in for Minecraft's EntityDimensions: width, height and whether scaling applies.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public class EntityDimensions {
    /** width, height, fixed */
    public final float f_20377_, f_20378_;
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    /** scalable */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    /** fixed */
    public static EntityDimensions m_20398_(float width, float height) {
        return new EntityDimensions(width, height, true);
    }

    /** scale */
    public EntityDimensions m_20388_(float factor) {
        return m_20390_(factor, factor);
    }

    /** scale(width, height): fixed dimensions stay as they are */
    public EntityDimensions m_20390_(float w, float h) {
        return f_20379_ || (w == 1.0f && h == 1.0f) ? this : m_20395_(f_20377_ * w, f_20378_ * h);
    }

    /** makeBoundingBox: the box standing on x, y, z */
    public AABB m_20384_(double x, double y, double z) {
        float half = f_20377_ / 2.0f;
        return new AABB(x - half, y, z - half, x + half, y + f_20378_, z + half);
    }

    @Override
    public String toString() {
        return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + f_20379_;
    }
}
