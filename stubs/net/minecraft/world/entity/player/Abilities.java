// Stand-in for Minecraft's Abilities: the player's flight and game-mode flags.
package net.minecraft.world.entity.player;

public class Abilities {
    /** flying */
    public boolean f_35935_;
    /** mayfly */
    public boolean f_35936_;
    /** instabuild */
    public boolean f_35937_;
}
