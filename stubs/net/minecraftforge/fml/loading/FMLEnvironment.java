// Stand-in for FML's environment: the side this process runs as, set by the loader.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Writable here, final in FML.
     */
    public static Dist dist = Dist.CLIENT;
}
