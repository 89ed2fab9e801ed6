// Stand-in for Minecraft's Blocks: the blocks the code names plus the few a level is built of.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers each named block under a ResourceLocation built from its path, with its hardness (-1
 * for unbreakable), whether it is a full solid cube and its fluid; the fields are filled when the
 * class loads.
 */
public class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", 0f, false, Fluids.f_76191_);
    /** STONE */
    public static final Block f_50069_ = register("stone", 1.5f, true, Fluids.f_76191_);
    /** GRASS_BLOCK */
    public static final Block f_50440_ = register("grass_block", 0.6f, true, Fluids.f_76191_);
    /** WATER */
    public static final Block f_49990_ = register("water", 100f, false, Fluids.f_76193_);
    /** LAVA */
    public static final Block f_49991_ = register("lava", 100f, false, Fluids.f_76195_);
    /** BEDROCK */
    public static final Block f_50752_ = register("bedrock", -1f, true, Fluids.f_76191_);
    /** OBSIDIAN */
    public static final Block f_50080_ = register("obsidian", 50f, true, Fluids.f_76191_);
    /** CRYING_OBSIDIAN */
    public static final Block f_50723_ = register("crying_obsidian", 50f, true, Fluids.f_76191_);
    /** REINFORCED_DEEPSLATE */
    public static final Block f_220863_ = register("reinforced_deepslate", 55f, true, Fluids.f_76191_);
    /** END_PORTAL */
    public static final Block f_50257_ = register("end_portal", -1f, false, Fluids.f_76191_);
    /** END_PORTAL_FRAME */
    public static final Block f_50258_ = register("end_portal_frame", -1f, true, Fluids.f_76191_);
    /** END_GATEWAY */
    public static final Block f_50446_ = register("end_gateway", -1f, false, Fluids.f_76191_);
    /** BARRIER */
    public static final Block f_50375_ = register("barrier", -1f, true, Fluids.f_76191_);

    private static Block register(String path, float destroySpeed, boolean solid, Fluid fluid) {
        ResourceLocation id = new ResourceLocation(path);
        Block block = new Block(id.toString(), destroySpeed, solid, fluid);
        ForgeRegistries.BLOCKS.register(id, block);
        return block;
    }
}
