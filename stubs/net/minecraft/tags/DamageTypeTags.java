// Stand-in for Minecraft's DamageTypeTags: the damage type tags the code reads, with vanilla's members.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public class DamageTypeTags {
    /** IS_FIRE */
    public static final TagKey<DamageType> f_268745_ = new TagKey<>(new ResourceLocation("is_fire"),
            Set.of(DamageTypes.f_268468_, DamageTypes.f_268631_, DamageTypes.f_268546_, DamageTypes.f_268434_,
                    DamageTypes.key("fireball"), DamageTypes.key("unattributed_fireball")));
}
