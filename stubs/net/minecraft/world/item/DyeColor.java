// Stand-in for Minecraft's DyeColor.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    /** byId: WHITE for an unknown id */
    public static DyeColor m_41053_(int id) {
        return id >= 0 && id < values().length ? values()[id] : WHITE;
    }
}
