// Stand-in for Minecraft's MobEffects: the effects the code names.
package net.minecraft.world.effect;

public class MobEffects {
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = new MobEffect("minecraft:slowness", false);
    /** DIG_SLOWDOWN */
    public static final MobEffect f_19599_ = new MobEffect("minecraft:mining_fatigue", false);
    /** REGENERATION */
    public static final MobEffect f_19605_ = new MobEffect("minecraft:regeneration", true);
    /** DAMAGE_RESISTANCE */
    public static final MobEffect f_19606_ = new MobEffect("minecraft:resistance", true);
    /** WATER_BREATHING */
    public static final MobEffect f_19608_ = new MobEffect("minecraft:water_breathing", true);
    /** BLINDNESS */
    public static final MobEffect f_19610_ = new MobEffect("minecraft:blindness", false);
    /** NIGHT_VISION */
    public static final MobEffect f_19611_ = new MobEffect("minecraft:night_vision", true);
    /** HUNGER */
    public static final MobEffect f_19612_ = new MobEffect("minecraft:hunger", false);
    /** WEAKNESS */
    public static final MobEffect f_19613_ = new MobEffect("minecraft:weakness", false);
    /** POISON */
    public static final MobEffect f_19614_ = new MobEffect("minecraft:poison", false);
    /** WITHER */
    public static final MobEffect f_19615_ = new MobEffect("minecraft:wither", false);
    /** ABSORPTION */
    public static final MobEffect f_19617_ = new MobEffect("minecraft:absorption", true);
    /** GLOWING */
    public static final MobEffect f_19619_ = new MobEffect("minecraft:glowing", false);
    /** LEVITATION */
    public static final MobEffect f_19620_ = new MobEffect("minecraft:levitation", false);
    /** DARKNESS */
    public static final MobEffect f_216964_ = new MobEffect("minecraft:darkness", false);
}
