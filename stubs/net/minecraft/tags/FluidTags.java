// Stand-in for Minecraft's FluidTags.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class FluidTags {
    /** WATER */
    public static final TagKey<Fluid> f_13131_ = new TagKey<>(new ResourceLocation("water"), Set.of(Fluids.f_76193_));
    /** LAVA */
    public static final TagKey<Fluid> f_13132_ = new TagKey<>(new ResourceLocation("lava"), Set.of(Fluids.f_76195_));
}
