// Stand-in for Minecraft's Block: its id, hardness, whether it is solid and the fluid it holds.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public class Block {
    private final String id;
    final float destroySpeed;
    final boolean solid;
    final Fluid fluid;
    private final BlockState defaultState;

    public Block(String id, float destroySpeed, boolean solid, Fluid fluid) {
        this.id = id;
        this.destroySpeed = destroySpeed;
        this.solid = solid;
        this.fluid = fluid;
        this.defaultState = new BlockState(this);
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }

    /** Hardness; -1 for unbreakable blocks. */
    public float destroySpeed() {
        return destroySpeed;
    }

    /** Whether the block is a full solid cube. */
    public boolean isSolid() {
        return solid;
    }

    public Fluid fluid() {
        return fluid;
    }

    @Override
    public String toString() {
        return id;
    }
}
