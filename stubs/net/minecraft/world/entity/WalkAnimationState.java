// Stand-in for Minecraft's WalkAnimationState: limb swing position and speed of a walking entity.
package net.minecraft.world.entity;

public class WalkAnimationState {
    /** speedOld */
    private float f_267406_;
    /** speed */
    private float f_267371_;
    /** position */
    private float f_267358_;

    /** setSpeed */
    public void m_267771_(float speed) {
        this.f_267371_ = speed;
    }

    /** update: eases the speed toward the target and advances the position */
    public void m_267566_(float target, float factor) {
        this.f_267406_ = this.f_267371_;
        this.f_267371_ += (target - this.f_267371_) * factor;
        this.f_267358_ += this.f_267371_;
    }

    /** speed (current) */
    public float m_267731_() {
        return f_267371_;
    }

    /** position */
    public float m_267756_() {
        return f_267358_;
    }
}
