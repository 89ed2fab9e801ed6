// Stand-in for Minecraft's AttributeModifier: id, name, amount and operation.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    /** getId */
    public UUID m_22209_() {
        return id;
    }

    /** getAmount */
    public double m_22218_() {
        return amount;
    }

    /** getOperation */
    public Operation m_22217_() {
        return operation;
    }

    /**
     * Minecraft's prints a labelled AttributeModifier{amount, operation, name, id} form instead.
     */
    @Override
    public String toString() {
        return name + " " + operation + " " + amount;
    }
}
