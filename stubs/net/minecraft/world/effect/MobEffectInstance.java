// Stand-in for Minecraft's MobEffectInstance: an effect with its remaining ticks and amplifier.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier */
    public int m_19564_() {
        return amplifier;
    }

    /** isVisible: whether it shows particles */
    public boolean m_19572_() {
        return visible;
    }

    /** tick: counts the duration down; false once it has run out (-1 lasts for ever) */
    public boolean tickDown() {
        if (duration == -1) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    /** save: the effect id, amplifier and duration as the potion NBT has them */
    public CompoundTag m_19555_(CompoundTag tag) {
        tag.m_128359_("id", effect.toString());
        tag.m_128405_("amplifier", amplifier);
        tag.m_128405_("duration", duration);
        tag.m_128379_("ambient", ambient);
        tag.m_128379_("show_particles", visible);
        tag.m_128379_("show_icon", showIcon);
        return tag;
    }

    /** load: the instance m_19555_ saved; null for an unknown effect */
    public static MobEffectInstance m_19560_(CompoundTag tag) {
        MobEffect effect = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getValue(
                new net.minecraft.resources.ResourceLocation(tag.m_128461_("id")));
        if (effect == null) return null;
        return new MobEffectInstance(effect, tag.m_128451_("duration"), tag.m_128451_("amplifier"),
                tag.m_128471_("ambient"), tag.m_128471_("show_particles"), tag.m_128471_("show_icon"));
    }

    @Override
    public String toString() {
        return effect + " " + (amplifier + 1) + " (" + duration + " ticks)";
    }
}
