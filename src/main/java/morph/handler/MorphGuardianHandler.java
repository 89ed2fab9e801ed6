package morph.handler;

import java.util.UUID;

import morph.MorphCommonEventHandler;

/**
 * Guardian morph handler, kept beside MorphCreeperHandler so logout cleanup can call both the same way.
 * The laser itself (target, remaining ticks, damage dealt) lives in MorphCommonEventHandler.activeLasers;
 * clearing ends the player's laser there, so it deals no more damage once the player is gone.
 */
public class MorphGuardianHandler {

    /**
     * Ends the player's guardian laser, if any. Safe to call for any player, morphed or not, any number of times.
     */
    public static void clearPlayer(UUID playerId) {
        MorphCommonEventHandler.activeLasers.remove(playerId);
    }
}
