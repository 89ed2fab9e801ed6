// Stand-in for Minecraft's Fluid: a fluid kind (empty, water or lava).
package net.minecraft.world.level.material;

public class Fluid {
    private final String id;
    private final FluidState defaultState;

    public Fluid(String id) {
        this.id = id;
        this.defaultState = new FluidState(this);
    }

    /** defaultFluidState */
    public FluidState m_76145_() {
        return defaultState;
    }

    @Override
    public String toString() {
        return id;
    }
}
