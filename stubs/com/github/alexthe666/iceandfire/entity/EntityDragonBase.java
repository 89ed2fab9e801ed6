// Stand-in for Ice and Fire's EntityDragonBase: age-dependent size and stats, flight, roll buffer, Citadel animations.
package com.github.alexthe666.iceandfire.entity;

import com.github.alexthe666.citadel.animation.Animation;
import com.github.alexthe666.iceandfire.client.model.IFChainBuffer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class EntityDragonBase extends IafAnimatedMob {
    public static final Animation ANIMATION_BITE = Animation.create(35);
    public static final Animation ANIMATION_SHAKEPREY = Animation.create(65);
    public static final Animation ANIMATION_ROAR = Animation.create(40);
    public static final Animation ANIMATION_FIRECHARGE = Animation.create(25);
    /** A dragon is full grown at 125 days. */
    private static final float ADULT_DAYS = 125.0F;

    public int flightCycle;
    public float flyProgress;
    public float prevFlyProgress;
    public IFChainBuffer roll_buffer = new IFChainBuffer();
    private int ageTicks;

    protected EntityDragonBase(EntityType<? extends EntityDragonBase> type, Level level) {
        super(type, level);
        updateAttributes();
    }

    /** Health 20 to 500, attack 3 to 17 and speed 0.2 to 0.5 grow with the age; so does the size. */
    private void updateAttributes() {
        float f = getAgeFactor();
        m_21051_(Attributes.f_22276_).m_22100_(20.0 + 480.0 * f);
        m_21051_(Attributes.f_22281_).m_22100_(3.0 + 14.0 * f);
        m_21051_(Attributes.f_22279_).m_22100_(0.2 + 0.3 * f);
        m_21153_(m_21233_());
        m_6210_();
    }

    /** 0 for a hatchling, 1 for a dragon of 125 days or more. */
    private float getAgeFactor() {
        return Math.min(1.0F, ageTicks / 24000.0F / ADULT_DAYS);
    }

    /** getScale: a hatchling is half the type's size, an adult four times it. */
    @Override
    public float m_6134_() {
        return 0.5F + 3.5F * getAgeFactor();
    }

    /** addAdditionalSaveData */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("AgeTicks", ageTicks);
    }

    /** readAdditionalSaveData */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ageTicks = tag.m_128451_("AgeTicks");
        updateAttributes();
    }

    /** tick: after the animation step, the roll buffer follows the turn. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        roll_buffer.calculateChainSwingBuffer(50.0F, 5.0F, 4.0F, this);
    }
}
