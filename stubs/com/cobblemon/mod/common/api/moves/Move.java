// Stand-in for Cobblemon's Move: name, elemental type and base power.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.types.ElementalType;

public class Move {
    private final String name;
    private final ElementalType type;
    private final double power;

    public Move(String name, ElementalType type, double power) {
        this.name = name;
        this.type = type;
        this.power = power;
    }

    public String getName() {
        return name;
    }

    public ElementalType getType() {
        return type;
    }

    /** Base power; 0 for status moves. */
    public double getPower() {
        return power;
    }
}
