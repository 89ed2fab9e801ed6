// Stand-in for Minecraft's HitResult: what the crosshair points at, and where.
package net.minecraft.world.phys;

public abstract class HitResult {
    /** location */
    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) {
        this.f_82445_ = location;
    }

}
