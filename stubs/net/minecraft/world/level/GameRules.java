// Stand-in for Minecraft's GameRules: the boolean rules the code reads, with vanilla defaults.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * Makes each rule's value from its key's default on first read.
 */
public class GameRules {
    /** RULE_MOBGRIEFING */
    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", true);

    private final Map<Key<BooleanValue>, BooleanValue> values = new HashMap<>();

    /** getRule */
    public BooleanValue m_46170_(Key<BooleanValue> key) {
        return values.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue));
    }

    /** getBoolean */
    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        /** get */
        public boolean m_46223_() {
            return value;
        }

        /** set */
        public void m_46246_(boolean value, MinecraftServer server) {
            // Ignores the server; vanilla also runs the rule's change callback with it.
            this.value = value;
        }
    }
}
