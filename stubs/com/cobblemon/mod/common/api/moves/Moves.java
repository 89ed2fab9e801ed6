// Stand-in for Cobblemon's move registry: moves by name.
package com.cobblemon.mod.common.api.moves;

import java.util.HashMap;
import java.util.Map;

public class Moves {
    private static final Map<String, Move> BY_NAME = new HashMap<>();

    public static void register(Move move) {
        BY_NAME.put(move.getName(), move);
    }

    public static Move getByName(String name) {
        return BY_NAME.get(name);
    }
}
