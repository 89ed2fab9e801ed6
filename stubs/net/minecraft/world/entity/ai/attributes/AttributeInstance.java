// Stand-in for Minecraft's AttributeInstance: a base value and modifiers, combined as vanilla does.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    /** getAttribute */
    public Attribute m_22099_() {
        return attribute;
    }

    /** getBaseValue */
    public double m_22115_() {
        return baseValue;
    }

    /** setBaseValue */
    public void m_22100_(double value) {
        // No dirty flag or sync callback, unlike Minecraft's setBaseValue.
        baseValue = value;
    }

    /** getModifiers */
    public Collection<AttributeModifier> m_22122_() {
        return Collections.unmodifiableCollection(modifiers.values());
    }

    /** getModifier */
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    /** addTransientModifier */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    /** removeModifier */
    public void m_22130_(AttributeModifier modifier) {
        modifiers.remove(modifier.m_22209_());
    }

    /** getValue: base, plus ADDITION, then MULTIPLY_BASE on that base, then each MULTIPLY_TOTAL; clamped */
    public double m_22135_() {
        // Recomputed on every call, while Minecraft caches the value until a change marks it
        // dirty.
        double base = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.m_22218_();
        return attribute.m_6740_(value);
    }
}
