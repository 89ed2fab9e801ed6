// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** server */
    public final MinecraftServer f_8924_;
    /** connection: set while the player is connected, null once it has left */
    public net.minecraft.server.network.ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.f_8924_ = server;
        // Minecraft assigns the connection when the player list places the player; this stub
        // creates one at construction.
        this.f_8906_ = new net.minecraft.server.network.ServerGamePacketListenerImpl();
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return server;
    }
}
