// Stand-in for Blaze3D's RenderSystem: keeps the blend, shader colour and shader state it is given.
package com.mojang.blaze3d.systems;

import java.util.Arrays;
import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    private static boolean blend;
    private static Object[] blendFunc = defaultFunc();
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static ShaderInstance shader;

    private static Object[] defaultFunc() {
        return new Object[]{GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO};
    }

    /**
     * This only sets the flag that describeState reads; Blaze3D also checks the render thread and
     * enables blending in GL.
     */
    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        blendFunc = new Object[]{srcColor, dstColor, srcAlpha, dstAlpha};
    }

    public static void defaultBlendFunc() {
        blendFunc = defaultFunc();
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    /** The state a draw would use, as text. */
    public static String describeState() {
        return "shader " + shader + ", colour " + Arrays.toString(shaderColor) + ", blend "
                + (blend ? Arrays.toString(blendFunc) : "off");
    }
}
