// Stand-in for Blaze3D's Tesselator: draws nothing, notes each batch it is asked to draw with the render state.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();
    /** What was drawn, one line a batch, until the caller clears it. */
    public final List<String> drawn = new ArrayList<>();

    /** getInstance */
    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    /** getBuilder */
    public BufferBuilder m_85915_() {
        return builder;
    }

    /** end: draws the batch */
    public void m_85914_() {
        if (!builder.building) throw new IllegalStateException("Not building!");
        builder.building = false;
        drawn.add(builder.mode + " " + builder.format + " " + builder.vertices + " vertices, " + RenderSystem.describeState());
    }
}
