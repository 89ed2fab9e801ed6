// Stand-in for Minecraft's Explosion: where it happened, how strong, and who set it off.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;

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

    /** getIndirectSourceEntity: the shooter of a projectile, else the source if it is living */
    @Nullable
    public LivingEntity m_253049_() {
        if (source instanceof LivingEntity living) return living;
        if (source instanceof Projectile p && p.m_19749_() instanceof LivingEntity owner) return owner;
        return null;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public float radius() {
        return radius;
    }
}
