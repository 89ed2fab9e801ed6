// Stand-in for Citadel's Animation: a named animation with its length in ticks.
package com.github.alexthe666.citadel.animation;

public class Animation {
    private final int duration;

    private Animation(int duration) {
        this.duration = duration;
    }

    public static Animation create(int duration) {
        return new Animation(duration);
    }

    public int getDuration() {
        return duration;
    }
}
