// Stand-in for Blaze3D's Window: a fixed 854x480 window at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width = 854;
    private final int height = 480;
    private final double guiScale = 2.0;

    /** getWindow: the native handle (one window here) */
    public long m_85439_() {
        return 1L;
    }

    /** getWidth */
    public int m_85443_() {
        return width;
    }

    /** getHeight */
    public int m_85444_() {
        return height;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return (int) Math.ceil(width / guiScale);
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return (int) Math.ceil(height / guiScale);
    }
}
