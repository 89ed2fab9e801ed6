// Stand-in for Ice and Fire's IFChainBuffer: the swing a turning body leaves in a chain of parts (the dragon's roll).
package com.github.alexthe666.iceandfire.client.model;

import net.minecraft.world.entity.LivingEntity;

public class IFChainBuffer {
    private float yawVariation;
    private float prevYawVariation;

    /** Adds this tick's body turn (divided by divisor) up to maxAngle, then lets the swing settle by angleDecrement. */
    public void calculateChainSwingBuffer(float maxAngle, float angleDecrement, float divisor, LivingEntity entity) {
        prevYawVariation = yawVariation;
        float turn = entity.f_20884_ - entity.f_20883_;
        if (turn != 0.0F && Math.abs(yawVariation) < maxAngle) yawVariation += turn / divisor;
        if (yawVariation > angleDecrement) yawVariation -= angleDecrement;
        else if (yawVariation < -angleDecrement) yawVariation += angleDecrement;
        else yawVariation = 0.0F;
    }
}
