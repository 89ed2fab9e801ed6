// Stand-in for Blaze3D's InputConstants: key identities and which keys are held down right now.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

import net.minecraft.network.chat.Component;

public class InputConstants {
    /** Keys held down on the (single) window; the host presses and releases them. */
    private static final Set<Integer> HELD = new HashSet<>();

    /** isKeyDown */
    public static boolean m_84830_(long window, int key) {
        // Ignores the window and reads the held set; Blaze3D asks GLFW for that window's key
        // state.
        return HELD.contains(key);
    }

    /** Host side: the keyboard reports a key going down or up. */
    public static void setHeld(int key, boolean down) {
        if (down) HELD.add(key);
        else HELD.remove(key);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /** getOrCreate */
        public Key m_84895_(int code) {
            // Not cached here, unlike Blaze3D.
            return new Key(this, code);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** getValue */
        public int m_84873_() {
            return value;
        }

        /** getDisplayName: the printed character for printable keys, else the key's translated name */
        public Component m_84875_() {
            if ((value >= GLFW.GLFW_KEY_A && value <= GLFW.GLFW_KEY_Z) || (value >= GLFW.GLFW_KEY_0 && value <= GLFW.GLFW_KEY_9))
                return Component.m_237113_(String.valueOf((char) value));
            if (value == GLFW.GLFW_KEY_LEFT_BRACKET) return Component.m_237113_("[");
            if (value == GLFW.GLFW_KEY_RIGHT_BRACKET) return Component.m_237113_("]");
            if (value >= GLFW.GLFW_KEY_F1 && value <= GLFW.GLFW_KEY_F25)
                return Component.m_237113_("F" + (value - GLFW.GLFW_KEY_F1 + 1));
            return Component.m_237113_("key.keyboard." + value);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + value;
        }

        @Override
        public String toString() {
            return type.name().toLowerCase(Locale.ROOT) + ":" + value;
        }
    }
}
