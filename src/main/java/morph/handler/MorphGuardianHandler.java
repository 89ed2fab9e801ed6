package morph.handler;

import java.util.UUID;

/**
 * Guardian morph handler, kept beside MorphCreeperHandler so logout cleanup can call both the same way.
 * The laser itself (target, remaining ticks, damage dealt) lives in MorphCommonEventHandler.activeLasers
 * and is removed there; this handler keeps no per-player state of its own, so clearing has nothing left
 * to remove.
 */
public class MorphGuardianHandler {

    /**
     * Safe to call for any player, morphed or not, any number of times.
     */
    public static void clearPlayer(UUID playerId) {
    }
}
