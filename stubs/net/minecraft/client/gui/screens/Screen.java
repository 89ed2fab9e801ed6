// Stand-in for Minecraft's Screen: title, size, its widgets, and the mouse/key input the game sends it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return f_96539_;
    }

    /** The widgets laid out by init, in the order they were added (host side: for printing). */
    public List<AbstractWidget> getWidgets() {
        return List.copyOf(widgets);
    }

    /** init(Minecraft, width, height): clears the widgets and lays the screen out again */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        widgets.clear();
        focused = null;
        m_7856_();
    }

    /** init */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** render: the widgets */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : widgets) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** tick */
    public void m_86600_() {
    }

    /** mouseClicked: the first widget that takes the click gets the focus */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.m_6375_(mouseX, mouseY, button)) {
                m_7522_(w);
                return true;
            }
        }
        return false;
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Goes to the focused widget; Minecraft sends it to the widget under the cursor.
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    /** mouseDragged */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        // No dragging state is kept; Minecraft forwards only a left drag while dragging.
        return focused != null && focused.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Always false; Minecraft passes scrolling to the widget under the cursor.
        return false;
    }

    /** keyPressed: Escape closes, other keys go to the focused widget */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** keyReleased */
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped */
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** removed */
    public void m_7861_() {
    }

    /** setFocused */
    public void m_7522_(AbstractWidget widget) {
        if (focused != null && focused != widget) focused.m_93692_(false);
        focused = widget;
        if (widget != null) widget.m_93692_(true);
    }

    /** hasControlDown */
    public static boolean m_96637_() {
        long w = Minecraft.m_91087_().m_91268_().m_85439_();
        return InputConstants.m_84830_(w, GLFW.GLFW_KEY_LEFT_CONTROL) || InputConstants.m_84830_(w, GLFW.GLFW_KEY_RIGHT_CONTROL);
    }
}
