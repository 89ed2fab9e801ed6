// Stand-in for Minecraft's Button: a widget that runs its OnPress when clicked; with the builder.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractWidget {
    /** DEFAULT_NARRATION */
    public static final CreateNarration f_252438_ = Supplier::get;

    protected final OnPress f_93717_;

    /**
     * The narration argument is ignored in this stub, whereas the game's button keeps it for its
     * narration message.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** onPress */
    public void m_5691_() {
        f_93717_.m_93750_(this);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The button is drawn as a plain grey fill with its centred message, not the game's
        // textured button, and hovering only lightens the fill.
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, f_93622_ ? 0xFF808080 : 0xFF606060);
        g.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, 0xFFFFFF);
    }

    public interface OnPress {
        /** onPress */
        void m_93750_(Button button);
    }

    public interface CreateNarration {
        /** createNarrationMessage */
        MutableComponent m_253229_(Supplier<MutableComponent> defaultMessage);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress, f_252438_);
        }
    }
}
