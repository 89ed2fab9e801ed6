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

    /** addParticle: drawn by nobody here; noted to the local player for the host to print */
    @Override
    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z,
                        double xSpeed, double ySpeed, double zSpeed) {
        // Nothing is spawned; the particle only becomes a line shown to the local player.
        note("[particle] " + particle);
    }

    /** playLocalSound */
    public void m_7785_(double x, double y, double z, net.minecraft.sounds.SoundEvent sound,
                        net.minecraft.sounds.SoundSource source, float volume, float pitch, boolean distanceDelay) {
        note(String.format(java.util.Locale.ROOT, "[sound] %s (volume %.1f, pitch %.1f)", sound, volume, pitch));
    }

    /** playSound: on the client only a sound the local player itself makes is heard (by that player) */
    @Override
    public void m_6263_(net.minecraft.world.entity.player.Player except, double x, double y, double z,
                        net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        if (except != null && except == net.minecraft.client.Minecraft.m_91087_().f_91074_) m_7785_(x, y, z, sound, source, volume, pitch, false);
    }

    private static void note(String line) {
        net.minecraft.client.player.LocalPlayer self = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        if (self != null) self.show(line);
    }
}
