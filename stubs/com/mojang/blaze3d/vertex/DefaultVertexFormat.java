// Stand-in for Blaze3D's DefaultVertexFormat.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** POSITION */
    public static final VertexFormat f_85814_ = new VertexFormat("POSITION");
}
