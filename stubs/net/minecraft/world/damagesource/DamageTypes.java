// Stand-in for Minecraft's DamageTypes: the keys of the damage types the code names.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    /** IN_FIRE */
    public static final ResourceKey<DamageType> f_268468_ = key("in_fire");
    /** LIGHTNING_BOLT */
    public static final ResourceKey<DamageType> f_268450_ = key("lightning_bolt");
    /** ON_FIRE */
    public static final ResourceKey<DamageType> f_268631_ = key("on_fire");
    /** LAVA */
    public static final ResourceKey<DamageType> f_268546_ = key("lava");
    /** HOT_FLOOR */
    public static final ResourceKey<DamageType> f_268434_ = key("hot_floor");
    /** IN_WALL */
    public static final ResourceKey<DamageType> f_268612_ = key("in_wall");
    /** DROWN */
    public static final ResourceKey<DamageType> f_268722_ = key("drown");
    /** FALL */
    public static final ResourceKey<DamageType> f_268671_ = key("fall");
    /** MAGIC */
    public static final ResourceKey<DamageType> f_268515_ = key("magic");
    /** DRY_OUT */
    public static final ResourceKey<DamageType> f_268441_ = key("dry_out");
    /** FREEZE */
    public static final ResourceKey<DamageType> f_268444_ = key("freeze");
    /** INDIRECT_MAGIC */
    public static final ResourceKey<DamageType> f_268530_ = key("indirect_magic");

    /** The key of a vanilla damage type by its path (for the types the code doesn't name). */
    public static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(new ResourceLocation("damage_type"), new ResourceLocation(path));
    }
}
