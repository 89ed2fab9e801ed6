// Stand-in for Minecraft's Explosion: where it happened, how strong, and who set it off.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class Explosion {
    @Nullable private final Entity source;
    private final double x, y, z;
    private final float radius;

    public Explosion(@Nullable Entity source, double x, double y, double z, float radius) {
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /** getDirectSourceEntity */
    @Nullable
    public Entity m_252906_() {
        return source;
    }
}
