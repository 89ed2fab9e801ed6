// Stand-in for Minecraft's Mth: the math helpers the code calls.
package net.minecraft.util;

public class Mth {
    /** floor */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** clamp(int) */
    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** sin */
    public static float m_14031_(float radians) {
        // Exact here; Minecraft reads a lookup table, so results differ slightly.
        return (float) Math.sin(radians);
    }

    /** cos */
    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }
}
