// Stand-in for Minecraft's ServerGamePacketListenerImpl: a connected player's connection.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** player */
    public final ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
    }
}
