// Stand-in for Minecraft's Attribute (with the range of a RangedAttribute): an id, a default and bounds.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue, min, max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    /** getDescriptionId */
    public String m_22087_() {
        return descriptionId;
    }

    /** sanitizeValue: clamps into the attribute's range */
    public double m_6740_(double value) {
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
