// Stand-in for JOML's Quaternionf (rotation).
package org.joml;

public class Quaternionf {
    public float x, y, z, w = 1f;

    public Quaternionf rotationX(float angle) {
        x = (float) Math.sin(angle * 0.5); y = 0; z = 0; w = (float) Math.cos(angle * 0.5);
        return this;
    }

    public Quaternionf rotationY(float angle) {
        x = 0; y = (float) Math.sin(angle * 0.5); z = 0; w = (float) Math.cos(angle * 0.5);
        return this;
    }
}
