// Stand-in for Minecraft's Font: a fixed 6-pixel-wide glyph, 9 pixels high.
package net.minecraft.client.gui;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width */
    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }
}
