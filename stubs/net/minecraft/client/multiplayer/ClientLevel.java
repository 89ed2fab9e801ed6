// Stand-in for Minecraft's client-side level (it mirrors the server's entities it is told about).
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    @Override
    public MinecraftServer m_7654_() {
        return null;
    }
}
