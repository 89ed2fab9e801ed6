// Stand-in for Forge's ServerLifecycleHooks: the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** The host calls this when its server starts. */
    public static void handleServerAboutToStart(MinecraftServer server) {
        // Forge also clears this on stop.
        currentServer = server;
    }
}
