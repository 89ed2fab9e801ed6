// Stand-in for Minecraft's Fluids.
package net.minecraft.world.level.material;

public class Fluids {
    /** EMPTY */
    public static final Fluid f_76191_ = new Fluid("minecraft:empty");
    /** WATER */
    public static final Fluid f_76193_ = new Fluid("minecraft:water");
    /** LAVA */
    public static final Fluid f_76195_ = new Fluid("minecraft:lava");
}
