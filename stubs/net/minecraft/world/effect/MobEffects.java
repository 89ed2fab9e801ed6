// Stand-in for Minecraft's MobEffects: the effects the code names.
package net.minecraft.world.effect;

/**
 * Each effect here carries only its id and registers itself when the class loads; vanilla effects
 * also have a category and a colour, which these lack.
 */
public class MobEffects {
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = new MobEffect("minecraft:slowness");
    /** DIG_SLOWDOWN */
    public static final MobEffect f_19599_ = new MobEffect("minecraft:mining_fatigue");
    /** REGENERATION */
    public static final MobEffect f_19605_ = new MobEffect("minecraft:regeneration");
    /** DAMAGE_RESISTANCE */
    public static final MobEffect f_19606_ = new MobEffect("minecraft:resistance");
    /** WATER_BREATHING */
    public static final MobEffect f_19608_ = new MobEffect("minecraft:water_breathing");
    /** BLINDNESS */
    public static final MobEffect f_19610_ = new MobEffect("minecraft:blindness");
    /** NIGHT_VISION */
    public static final MobEffect f_19611_ = new MobEffect("minecraft:night_vision");
    /** HUNGER */
    public static final MobEffect f_19612_ = new MobEffect("minecraft:hunger");
    /** WEAKNESS */
    public static final MobEffect f_19613_ = new MobEffect("minecraft:weakness");
    /** POISON */
    public static final MobEffect f_19614_ = new MobEffect("minecraft:poison");
    /** WITHER */
    public static final MobEffect f_19615_ = new MobEffect("minecraft:wither");
    /** ABSORPTION */
    public static final MobEffect f_19617_ = new MobEffect("minecraft:absorption");
    /** GLOWING */
    public static final MobEffect f_19619_ = new MobEffect("minecraft:glowing");
    /** LEVITATION */
    public static final MobEffect f_19620_ = new MobEffect("minecraft:levitation");
    /** DARKNESS */
    public static final MobEffect f_216964_ = new MobEffect("minecraft:darkness");
}
