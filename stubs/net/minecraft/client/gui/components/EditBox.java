// Stand-in for Minecraft's EditBox: a one-line text field with a length limit, hint, responder and focus.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        // The game also sends the shortened value to the responder, but cutting it here tells the
        // responder nothing.
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** setValue: the shown value is cut to the limit; the responder gets the text as given */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(text);
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setEditable */
    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!f_93624_ || !m_93696_() || !editable || c < 32 || c == 127) return false;
        // Text is only appended at the end, since this stub keeps no cursor.
        if (value.length() < maxLength) m_94144_(value + c);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93624_ || !m_93696_() || !editable) return false;
        // Backspace is the only key handled, and it removes the last character; the game's box
        // also handles the cursor, delete and clipboard keys.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !value.isEmpty()) {
            m_94144_(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean inside = m_5953_(mouseX, mouseY);
        m_93692_(inside);
        return inside;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(m_252754_() - 1, m_252907_() - 1, m_252754_() + f_93618_ + 1, m_252907_() + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF000000);
        int ty = m_252907_() + (f_93619_ - 8) / 2;
        if (!value.isEmpty()) g.m_280488_(font, value + (m_93696_() ? "_" : ""), m_252754_() + 4, ty, 0xE0E0E0);
        else if (hint != null && !m_93696_()) g.m_280488_(font, hint.getString(), m_252754_() + 4, ty, 0x707070);
        else if (m_93696_()) g.m_280488_(font, "_", m_252754_() + 4, ty, 0xE0E0E0);
    }
}
