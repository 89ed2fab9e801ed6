// Stand-in for Minecraft's BlockTags.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockTags {
    /** STRIDER_WARM_BLOCKS */
    public static final TagKey<Block> f_13086_ = new TagKey<>(new ResourceLocation("strider_warm_blocks"), Set.of(Blocks.f_49991_));
}
