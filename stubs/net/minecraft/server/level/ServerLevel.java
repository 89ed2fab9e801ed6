// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    /** getEntity(UUID) */
    public net.minecraft.world.entity.Entity m_8791_(java.util.UUID uuid) {
        for (net.minecraft.world.entity.Entity e : entities) if (e.m_20148_().equals(uuid)) return e;
        return null;
    }

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    /** sendParticles: every player within 32 blocks is sent the particles; returns how many players got them */
    public <T extends net.minecraft.core.particles.ParticleOptions> int m_8767_(T particle, double x, double y, double z,
            int count, double xDist, double yDist, double zDist, double speed) {
        int sent = 0;
        for (net.minecraft.world.entity.player.Player p : m_6907_()) {
            double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z;
            if (dx * dx + dy * dy + dz * dz < 32.0 * 32.0) {
                // Minecraft sends each player in range a particle packet; this stub calls show
                // with only the particle id and count instead.
                p.show("[particles] " + particle.id() + " x" + count);
                sent++;
            }
        }
        return sent;
    }

    private final ServerChunkCache chunkSource = new ServerChunkCache();

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }
}
