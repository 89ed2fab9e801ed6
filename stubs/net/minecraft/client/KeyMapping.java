// Stand-in for Minecraft's KeyMapping: a named key binding with its held state and pending clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        // The category is dropped and the mapping joins no global list, unlike Minecraft.
        this.key = type.m_84895_(keyCode);
    }

    /** consumeClick: true once for each press since the last call */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** isDown */
    public boolean m_90857_() {
        return isDown;
    }

    /** setDown */
    public void m_7249_(boolean down) {
        this.isDown = down;
    }

    /** Host side: the key went down (KeyMapping.click + set) or up (set false). */
    public void press(boolean down) {
        if (down) clickCount++;
        m_7249_(down);
    }

    /** getTranslatedKeyMessage */
    public Component m_90863_() {
        return key.m_84875_();
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    /** Forge: the bound key */
    public InputConstants.Key getKey() {
        return key;
    }

    /** releaseAll when a screen opens: held state and queued clicks are dropped. */
    public void release() {
        isDown = false;
        clickCount = 0;
    }
}
