// Stand-in for Blaze3D's VertexConsumer (the stand-in counts the vertices ended on it).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    /** vertex */
    VertexConsumer m_5483_(double x, double y, double z);

    /** vertex (with pose) */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        org.joml.Vector3f v = pose.transformPosition(x, y, z, new org.joml.Vector3f());
        return m_5483_(v.x, v.y, v.z);
    }

    /** color (float) */
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return this;
    }

    /** uv */
    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    /** overlayCoords */
    default VertexConsumer m_86008_(int overlay) {
        return this;
    }

    /** uv2 (packed light) */
    default VertexConsumer m_85969_(int light) {
        return this;
    }

    /** normal (with normal matrix) */
    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        // Ignores its arguments; Blaze3D passes the normal through the matrix.
        return this;
    }

    /** endVertex */
    void m_5752_();
}
