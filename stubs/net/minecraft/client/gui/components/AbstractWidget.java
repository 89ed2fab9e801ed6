// Stand-in for Minecraft's AbstractWidget: a box on a screen with a message, hover and focus state.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private int x, y;
    /** width */
    protected int f_93618_;
    /** height */
    protected int f_93619_;
    /** isHovered */
    protected boolean f_93622_;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    private Component message;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getX */
    public int m_252754_() {
        return x;
    }

    /** getY */
    public int m_252907_() {
        return y;
    }

    /** getWidth */
    public int m_5711_() {
        return f_93618_;
    }

    /** getHeight */
    public int m_93694_() {
        return f_93619_;
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }

    /** render */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        m_87963_(g, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** isHoveredOrFocused */
    public boolean m_198029_() {
        return f_93622_ || focused;
    }

    /** isFocused */
    public boolean m_93696_() {
        return focused;
    }

    /** setFocused */
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    /** isMouseOver */
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    /** mouseClicked: a left click inside an active, visible widget is its click */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (f_93623_ && f_93624_ && button == 0 && m_5953_(mouseX, mouseY)) {
            // Unlike the game, no click sound is played before onClick.
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // This always returns false, whereas the game's widget calls onRelease and returns true
        // for a left-button release.
        return false;
    }

    /** mouseDragged */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        // This always returns false, whereas the game calls onDrag and returns true for a
        // left-button drag.
        return false;
    }

    /** keyPressed */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped */
    public boolean m_5534_(char c, int modifiers) {
        return false;
    }
}
