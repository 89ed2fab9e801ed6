// Stand-in for Blaze3D's PoseStack (stack of model transforms).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** pushPose */
    public void m_85836_() {
        Pose top = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** popPose */
    public void m_85849_() {
        // Throws at the base pose; Blaze3D's popPose just removes it.
        if (poses.size() <= 1) throw new IllegalStateException("PoseStack underflow");
        poses.removeLast();
    }

    /** translate (double) */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /** translate (float) */
    public void m_252880_(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        Pose top = poses.getLast();
        top.pose.scale(x, y, z);
        top.normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
    }

    /** mulPose */
    public void m_252781_(Quaternionf q) {
        // Turns only the position matrix; Blaze3D also rotates the normal matrix.
        poses.getLast().pose.rotate(q);
    }

    /** last */
    public Pose m_85850_() {
        return poses.getLast();
    }

    /** clear: true when only the base pose is left (every push was popped). */
    public boolean m_85851_() {
        return poses.size() == 1;
    }

    /** Scale along each axis of the current pose (length of its transformed unit axes). */
    public Vector3f axisScale() {
        Matrix4f p = poses.getLast().pose;
        return new Vector3f(
                new Vector3f(p.get(0, 0), p.get(0, 1), p.get(0, 2)).length(),
                new Vector3f(p.get(1, 0), p.get(1, 1), p.get(1, 2)).length(),
                new Vector3f(p.get(2, 0), p.get(2, 1), p.get(2, 2)).length());
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose */
        public Matrix4f m_252922_() {
            return pose;
        }

        /** normal */
        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
