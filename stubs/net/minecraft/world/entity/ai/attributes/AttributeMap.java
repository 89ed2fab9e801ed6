// Stand-in for Minecraft's AttributeMap: the attribute instances an entity has, from its type's defaults.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(Map<Attribute, Double> defaults) {
        defaults.forEach((a, v) -> instances.put(a, new AttributeInstance(a, v)));
    }

    /** getInstance: null when the entity doesn't have that attribute */
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.get(attribute);
    }

    /** getValue */
    public double m_22181_(Attribute attribute) {
        AttributeInstance i = instances.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return i.m_22135_();
    }

    /** All instances, for the host's state printout. */
    public Collection<AttributeInstance> all() {
        return instances.values();
    }
}
