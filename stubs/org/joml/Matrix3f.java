// Stand-in for JOML's Matrix3f (the normal matrix of a pose).
package org.joml;

public class Matrix3f {
    /** Column-major: m[col * 3 + row]. */
    private final float[] m = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    public Matrix3f() {
    }

    public Matrix3f(Matrix3f other) {
        System.arraycopy(other.m, 0, m, 0, 9);
    }

    public Matrix3f scale(float x, float y, float z) {
        for (int r = 0; r < 3; r++) {
            m[r] *= x;
            m[3 + r] *= y;
            m[6 + r] *= z;
        }
        return this;
    }
}
