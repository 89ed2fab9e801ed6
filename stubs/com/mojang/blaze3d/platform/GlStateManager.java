// Stand-in for Blaze3D's GlStateManager blend factors.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor {
        ONE, ONE_MINUS_DST_COLOR, SRC_ALPHA
    }

    public enum DestFactor {
        ZERO, ONE_MINUS_SRC_ALPHA
    }
}
