// Stand-in for Blaze3D's BufferBuilder: counts the vertices of the batch begun on it.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    VertexFormat.Mode mode;
    VertexFormat format;
    int vertices;
    boolean building;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
        this.building = true;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        if (!building) throw new IllegalStateException("Not building!");
        return this;
    }

    @Override
    public void m_5752_() {
        vertices++;
    }
}
