// Stand-in for Minecraft's MouseHandler: the cursor position in window pixels.
package net.minecraft.client;

public class MouseHandler {
    private double xpos, ypos;

    /** xpos */
    public double m_91589_() {
        return xpos;
    }

    /** ypos */
    public double m_91594_() {
        return ypos;
    }

    /** Host side: the cursor moved to this window position. */
    public void moveTo(double x, double y) {
        xpos = x;
        ypos = y;
    }
}
