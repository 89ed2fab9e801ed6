// Stand-in for Minecraft's ServerChunkCache: only the entity tracker's broadcast is used.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/**
 * Its broadcast sends nothing, unlike Minecraft's.
 */
public class ServerChunkCache {
    /** broadcast: sends the packet to the players tracking the entity. The host keeps no client copies of
     *  mobs, so there is nothing on the other side to update. */
    public void m_8394_(Entity entity, Packet<?> packet) {
    }
}
