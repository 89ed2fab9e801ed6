package morph;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;

/**
 * Biçim değişiminin geçiş animasyonu: oyuncu başına bırakılan form ve geçen tik sayısı.
 * Plain static state with no client classes, so the server can load it too (MorphCleanupHandler calls
 * {@link #clear} on logout there). Progress runs from 0 to 1 over {@link #DURATION_TICKS} client ticks.
 */
public class MorphTransition {
    /** One second at 20 ticks per second. */
    private static final int DURATION_TICKS = 20;

    /** The form being left: a mob type with its variant, or a player morph (the player's own for "unmorphed"). */
    private record State(EntityType<?> prevMorph, MorphVariant prevVariant, PlayerMorphData prevPlayer, int ticks) {
    }

    private static final Map<UUID, State> ACTIVE = new ConcurrentHashMap<>();

    /** Starts (or restarts) a transition out of a mob form. */
    public static void start(UUID playerId, EntityType<?> fromMob, MorphVariant fromVariant) {
        if (playerId == null) return;
        // A variant of another type does not describe the form being left.
        MorphVariant variant = fromVariant != null && fromVariant.getType() == fromMob ? fromVariant : null;
        // A mob transition leaves prevPlayer null. A new start for the same player replaces the
        // running one and restarts it at tick 0.
        ACTIVE.put(playerId, new State(fromMob, variant, null, 0));
    }

    /** Starts (or restarts) a transition out of a player form. */
    public static void start(UUID playerId, PlayerMorphData fromPlayer) {
        if (playerId == null) return;
        ACTIVE.put(playerId, new State(null, null, fromPlayer, 0));
    }

    /** Advances every running transition by one tick and drops the finished ones. */
    public static void tickAll() {
        // Order: increment first, then drop. A state is removed on the 20th tickAll(), so an
        // active transition reads at most 19/20 = 0.95.
        ACTIVE.replaceAll((id, s) -> new State(s.prevMorph, s.prevVariant, s.prevPlayer, s.ticks + 1));
        ACTIVE.values().removeIf(s -> s.ticks >= DURATION_TICKS);
    }

    public static boolean isActive(UUID playerId) {
        return playerId != null && ACTIVE.containsKey(playerId);
    }

    /** The mob type being left, or null (no transition, or the old form was a player). */
    public static EntityType<?> getPrevMorph(UUID playerId) {
        State s = playerId == null ? null : ACTIVE.get(playerId);
        return s == null ? null : s.prevMorph;
    }

    public static MorphVariant getPrevVariant(UUID playerId) {
        State s = playerId == null ? null : ACTIVE.get(playerId);
        return s == null ? null : s.prevVariant;
    }

    public static PlayerMorphData getPrevPlayer(UUID playerId) {
        State s = playerId == null ? null : ACTIVE.get(playerId);
        return s == null ? null : s.prevPlayer;
    }

    /** 0 at the start, 1 when done; 1 when no transition runs. */
    public static float getProgress(UUID playerId) {
        State s = playerId == null ? null : ACTIVE.get(playerId);
        // Example: 10 ticks gives 0.5. No entry (never started, finished or cleared) reads 1, the
        // same as a finished transition.
        return s == null ? 1.0f : Math.min(1.0f, s.ticks / (float) DURATION_TICKS);
    }

    public static void clear(UUID playerId) {
        if (playerId != null) ACTIVE.remove(playerId);
    }
}
