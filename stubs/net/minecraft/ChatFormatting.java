// Stand-in for Minecraft's chat colours.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only seven colours, unlike Minecraft, which also has the other colours and the style codes.
     */
    WHITE, GREEN, GOLD, RED, YELLOW, GRAY, AQUA
}
