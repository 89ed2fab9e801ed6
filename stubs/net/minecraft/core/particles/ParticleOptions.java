// Stand-in for Minecraft's ParticleOptions: what a particle is, as sent to clients.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** The particle's registry id, for printing what a player is shown. */
    String id();
}
