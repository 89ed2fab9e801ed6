// Stand-in for Minecraft's BlockState: a block as placed (these blocks have no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Answers each query from its one block's fields alone.
 */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** is (tag) */
    public boolean m_204336_(net.minecraft.tags.TagKey<Block> tag) {
        return tag.contains(block);
    }

    /** isAir */
    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    /** getFluidState */
    public FluidState m_60819_() {
        return block.fluid().m_76145_();
    }

    /** getDestroySpeed */
    public float m_60800_(Level level, BlockPos pos) {
        return block.destroySpeed();
    }

    /** getCollisionShape */
    public VoxelShape m_60812_(Level level, BlockPos pos) {
        // Full cube or nothing; vanilla gives the end portal frame a 13/16-high shape, which
        // counts as a full cube here.
        return block.isSolid() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    /** isCollisionShapeFullBlock */
    public boolean m_60804_(Level level, BlockPos pos) {
        return block.isSolid();
    }

    /** isSuffocating */
    public boolean m_60828_(Level level, BlockPos pos) {
        return block.isSolid();
    }

    /** getSoundType: every block here sounds like stone (volume 1, pitch 1) */
    public net.minecraft.world.level.block.SoundType m_60827_() {
        return new net.minecraft.world.level.block.SoundType(1.0f, 1.0f);
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
