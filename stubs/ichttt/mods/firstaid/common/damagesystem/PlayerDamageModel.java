// Stand-in for First Aid's PlayerDamageModel: the health of each body part, saved to and loaded from NBT.
package ichttt.mods.firstaid.common.damagesystem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public class PlayerDamageModel {
    private static final String[] PARTS = {"HEAD", "BODY", "LEFT_ARM", "RIGHT_ARM", "LEFT_LEG", "RIGHT_LEG", "LEFT_FOOT", "RIGHT_FOOT"};
    private static final float[] MAX = {4, 6, 4, 4, 4, 4, 4, 4};
    private final Map<String, Float> health = new LinkedHashMap<>();
    private boolean resyncScheduled;

    public PlayerDamageModel() {
        for (int i = 0; i < PARTS.length; i++) health.put(PARTS[i], MAX[i]);
    }

    public float getCurrentHealth() {
        float sum = 0;
        for (float v : health.values()) sum += v;
        return sum;
    }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        health.forEach(tag::m_128350_);
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        for (String part : PARTS) if (tag.m_128441_(part)) health.put(part, tag.m_128457_(part));
    }

    /** Marks the model to be sent to the client. */
    public void scheduleResync() {
        resyncScheduled = true;
    }

    @Override
    public String toString() {
        return health + " = " + getCurrentHealth();
    }
}
