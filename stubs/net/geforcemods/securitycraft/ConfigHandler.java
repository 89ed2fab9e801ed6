// Stand-in for SecurityCraft's ConfigHandler: the server config value the mod sets.
package net.geforcemods.securitycraft;

import net.minecraftforge.common.ForgeConfigSpec;

public class ConfigHandler {
    public static final Server SERVER = new Server(new ForgeConfigSpec.Builder());

    public static class Server {
        public final ForgeConfigSpec.BooleanValue trickScannersWithPlayerHeads;

        Server(ForgeConfigSpec.Builder builder) {
            trickScannersWithPlayerHeads = builder.define("trickScannersWithPlayerHeads", false);
        }
    }
}
