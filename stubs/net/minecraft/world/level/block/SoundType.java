// Stand-in for Minecraft's SoundType: the volume and pitch of a block's sounds.
package net.minecraft.world.level.block;

public class SoundType {
    /** volume, pitch */
    public final float f_56731_, f_56732_;

    public SoundType(float volume, float pitch) {
        this.f_56731_ = volume;
        this.f_56732_ = pitch;
    }

    /** getStepSound: every block here sounds like stone */
    public net.minecraft.sounds.SoundEvent m_56776_() {
        return net.minecraft.sounds.SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("block.stone.step"));
    }
}
