// Stand-in for Minecraft's RandomSource: a random number source (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    /** create: a new source with a random seed */
    public static RandomSource m_216327_() {
        return new RandomSource(new Random().nextLong());
    }

    /** create(seed) */
    public static RandomSource m_216335_(long seed) {
        return new RandomSource(seed);
    }

    /** nextDouble */
    public double m_188500_() {
        return random.nextDouble();
    }

    /** nextFloat */
    public float m_188501_() {
        return random.nextFloat();
    }

    /** nextBoolean */
    public boolean m_188499_() {
        return random.nextBoolean();
    }

    /** nextInt(bound) */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }
}
