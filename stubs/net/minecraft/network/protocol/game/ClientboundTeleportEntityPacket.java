// Stand-in for Minecraft's ClientboundTeleportEntityPacket: an entity's id and where it now is.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundTeleportEntityPacket implements Packet<Object> {
    private final int id;
    private final double x, y, z;

    public ClientboundTeleportEntityPacket(Entity entity) {
        this.id = entity.m_19879_();
        this.x = entity.m_20185_();
        this.y = entity.m_20186_();
        this.z = entity.m_20189_();
    }
}
