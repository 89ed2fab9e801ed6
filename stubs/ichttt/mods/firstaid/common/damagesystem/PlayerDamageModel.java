// Stand-in for First Aid's PlayerDamageModel: the health of each body part, saved to and loaded from NBT.
package ichttt.mods.firstaid.common.damagesystem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public class PlayerDamageModel {
    private static final String[] PARTS = {"HEAD", "BODY", "LEFT_ARM", "RIGHT_ARM", "LEFT_LEG", "RIGHT_LEG", "LEFT_FOOT", "RIGHT_FOOT"};
    private static final float[] MAX = {4, 6, 4, 4, 4, 4, 4, 4};
    private final Map<String, Float> health = new LinkedHashMap<>();

    public PlayerDamageModel() {
        for (int i = 0; i < PARTS.length; i++) health.put(PARTS[i], MAX[i]);
    }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        health.forEach(tag::m_128350_);
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        for (String part : PARTS) if (tag.m_128441_(part)) health.put(part, tag.m_128457_(part));
    }

    /** First Aid sends the model to the client; the stand-in has no client copy of it. */
    public void scheduleResync() {
    }
}
