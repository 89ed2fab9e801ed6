// Stand-in for JOML's Matrix4f (column-major 4x4 float matrix).
package org.joml;

public class Matrix4f {
    /** Column-major: m[col * 4 + row]. */
    private final float[] m = new float[16];

    public Matrix4f() {
        identity();
    }

    public Matrix4f(Matrix4f other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    public Matrix4f identity() {
        java.util.Arrays.fill(m, 0f);
        m[0] = m[5] = m[10] = m[15] = 1f;
        return this;
    }

    public float get(int col, int row) {
        return m[col * 4 + row];
    }

    public float m30() { return m[12]; }
    public float m31() { return m[13]; }
    public float m32() { return m[14]; }

    /** this = this * right */
    public Matrix4f mul(Matrix4f right) {
        float[] r = new float[16];
        for (int c = 0; c < 4; c++)
            for (int row = 0; row < 4; row++) {
                float s = 0f;
                for (int k = 0; k < 4; k++) s += m[k * 4 + row] * right.m[c * 4 + k];
                r[c * 4 + row] = s;
            }
        System.arraycopy(r, 0, m, 0, 16);
        return this;
    }

    public Matrix4f translate(float x, float y, float z) {
        Matrix4f t = new Matrix4f();
        t.m[12] = x; t.m[13] = y; t.m[14] = z;
        return mul(t);
    }

    public Matrix4f scale(float x, float y, float z) {
        Matrix4f s = new Matrix4f();
        s.m[0] = x; s.m[5] = y; s.m[10] = z;
        return mul(s);
    }

    public Matrix4f rotate(Quaternionf q) {
        float xx = q.x * q.x, yy = q.y * q.y, zz = q.z * q.z;
        float xy = q.x * q.y, xz = q.x * q.z, yz = q.y * q.z;
        float wx = q.w * q.x, wy = q.w * q.y, wz = q.w * q.z;
        Matrix4f r = new Matrix4f();
        // Correct only for a unit quaternion; JOML builds the matrix from w², x², y² and z², so a
        // non-unit quaternion there gives a rotation scaled by its squared length.
        r.m[0] = 1 - 2 * (yy + zz); r.m[1] = 2 * (xy + wz);     r.m[2] = 2 * (xz - wy);
        r.m[4] = 2 * (xy - wz);     r.m[5] = 1 - 2 * (xx + zz); r.m[6] = 2 * (yz + wx);
        r.m[8] = 2 * (xz + wy);     r.m[9] = 2 * (yz - wx);     r.m[10] = 1 - 2 * (xx + yy);
        return mul(r);
    }

    public Vector3f transformPosition(float x, float y, float z, Vector3f dest) {
        dest.x = m[0] * x + m[4] * y + m[8] * z + m[12];
        dest.y = m[1] * x + m[5] * y + m[9] * z + m[13];
        dest.z = m[2] * x + m[6] * y + m[10] * z + m[14];
        return dest;
    }
}
