// Stand-in for Minecraft's ParticleTypes: the particle types the code names.
package net.minecraft.core.particles;

/**
 * Plain objects holding their id strings, registered nowhere, unlike Minecraft's registry entries;
 * only the types listed here exist.
 */
public class ParticleTypes {
    /** FLAME */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("minecraft:flame");
    /** SOUL */
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("minecraft:soul");
    /** HAPPY_VILLAGER */
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("minecraft:happy_villager");
    /** HEART */
    public static final SimpleParticleType f_123750_ = new SimpleParticleType("minecraft:heart");
    /** ITEM_SLIME */
    public static final SimpleParticleType f_123753_ = new SimpleParticleType("minecraft:item_slime");
    /** ITEM_SNOWBALL */
    public static final SimpleParticleType f_123754_ = new SimpleParticleType("minecraft:item_snowball");
    /** LARGE_SMOKE */
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("minecraft:large_smoke");
    /** POOF */
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("minecraft:poof");
    /** PORTAL */
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("minecraft:portal");
    /** SMOKE */
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("minecraft:smoke");
    /** BUBBLE_POP */
    public static final SimpleParticleType f_123772_ = new SimpleParticleType("minecraft:bubble_pop");
    /** BUBBLE */
    public static final SimpleParticleType f_123795_ = new SimpleParticleType("minecraft:bubble");
    /** CLOUD */
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:cloud");
    /** CRIT */
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("minecraft:crit");
    /** DRAGON_BREATH */
    public static final SimpleParticleType f_123799_ = new SimpleParticleType("minecraft:dragon_breath");
    /** EXPLOSION_EMITTER */
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("minecraft:explosion_emitter");
    /** GLOW */
    public static final SimpleParticleType f_175827_ = new SimpleParticleType("minecraft:glow");
    /** ELECTRIC_SPARK */
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("minecraft:electric_spark");
    /** SONIC_BOOM */
    public static final SimpleParticleType f_235902_ = new SimpleParticleType("minecraft:sonic_boom");
}
