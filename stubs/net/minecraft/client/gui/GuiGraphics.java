// Stand-in for Minecraft's GuiGraphics: keeps what a screen draws (fills, texts, tooltips) with positions,
// clipped by the scissor stack, so the host can print a frame.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

/**
 * Unlike the game's GuiGraphics, which draws into render buffers, this stub only records each
 * fill, text and tooltip as a Drawn entry, in the order they are drawn.
 */
public class GuiGraphics {
    /** One drawn thing: kind is "fill", "text" or "tooltip"; (x, y, x2, y2) its box. */
    public record Drawn(String kind, int x, int y, int x2, int y2, String text, int color) {
        @Override
        public String toString() {
            return switch (kind) {
                case "fill" -> String.format("fill (%d,%d)-(%d,%d) #%08X", x, y, x2, y2, color);
                case "tooltip" -> "tooltip at (" + x + "," + y + "): " + text;
                default -> "text \"" + text + "\" at (" + x + "," + y + ")";
            };
        }
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        int[] s = scissors.peek();
        if (s != null) {
            x1 = Math.max(x1, s[0]); y1 = Math.max(y1, s[1]);
            x2 = Math.min(x2, s[2]); y2 = Math.min(y2, s[3]);
            if (x1 >= x2 || y1 >= y2) return;
        }
        drawn.add(new Drawn("fill", x1, y1, x2, y2, null, color));
    }

    /** drawCenteredString (Component) */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    /** drawCenteredString (String) */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280488_(font, text, centerX - font.m_92895_(text) / 2, y, color);
    }

    /** drawString (String); returns the x after the text */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        int w = font.m_92895_(text);
        int[] s = scissors.peek();
        boolean visible = s == null || (x + w > s[0] && x < s[2] && y + font.f_92710_ > s[1] && y < s[3]);
        if (visible) drawn.add(new Drawn("text", x, y, x + w, y + font.f_92710_, text, color));
        return x + w;
    }

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] s = scissors.peek();
        int[] box = s == null ? new int[]{x1, y1, x2, y2}
                : new int[]{Math.max(x1, s[0]), Math.max(y1, s[1]), Math.min(x2, s[2]), Math.min(y2, s[3])};
        scissors.push(box);
    }

    /** disableScissor */
    public void m_280618_() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    /** renderTooltip (lines) */
    public void m_280677_(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        StringBuilder sb = new StringBuilder();
        // No tooltip box is drawn: the lines are joined with bars into one entry whose box is the
        // single point (x, y).
        for (Component line : lines) sb.append(sb.length() == 0 ? "" : " | ").append(line.getString());
        drawn.add(new Drawn("tooltip", x, y, x, y, sb.toString(), 0));
    }

    /** renderTooltip (one line) */
    public void m_280557_(Font font, Component text, int x, int y) {
        m_280677_(font, List.of(text), Optional.empty(), x, y);
    }

    /** flush */
    public void m_280262_() {
    }
}
