// Stand-in for Minecraft's KeyboardHandler: the system clipboard.
package net.minecraft.client;

public class KeyboardHandler {
    /**
     * Kept in memory, unlike Minecraft, which reads and writes the system clipboard.
     */
    private String clipboard = "";

    /** getClipboard */
    public String m_90876_() {
        return clipboard;
    }

    /** setClipboard */
    public void m_90911_(String text) {
        clipboard = text;
    }
}
