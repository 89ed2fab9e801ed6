// Stand-in for Minecraft's Items: the items the code names.
package net.minecraft.world.item;

public class Items {
    /** AIR */
    public static final Item f_41852_ = new Item("minecraft:air");
    /** IRON_AXE */
    public static final Item f_42386_ = new Item("minecraft:iron_axe");
    /** BOW */
    public static final Item f_42411_ = new BowItem("minecraft:bow");
    /** STONE_SWORD */
    public static final Item f_42425_ = new Item("minecraft:stone_sword");
    /** GOLDEN_SWORD */
    public static final Item f_42430_ = new Item("minecraft:golden_sword");
    /** PLAYER_HEAD */
    public static final Item f_42680_ = new Item("minecraft:player_head");
    /** TRIDENT */
    public static final Item f_42713_ = new Item("minecraft:trident");
    /** CROSSBOW */
    public static final Item f_42717_ = new CrossbowItem("minecraft:crossbow");
    /** SPLASH_POTION */
    public static final Item f_42736_ = new Item("minecraft:splash_potion");
}
