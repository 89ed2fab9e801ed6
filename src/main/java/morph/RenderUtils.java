package morph;

import net.minecraft.world.entity.player.Player;

/**
 * Client render helpers.
 */
public final class RenderUtils {
    private RenderUtils() {}

    /**
     * Saldiri savurmasi, kare arasi yumusatilmis: interpolates from the value the last client tick
     * stored for this player (MorphAnimationTickHandler.getPrevAttackAnim) to the player's current
     * attack anim (f_20921_) by partialTick. The result goes to a model's attackTime, so it is kept
     * in 0..1.
     */
    public static float getSmoothAttackAnim(Player player, float partialTick) {
        // No player means no swing, so the result is 0.
        if (player == null) return 0f;
        float prev = MorphAnimationTickHandler.getPrevAttackAnim(player.m_19879_());
        float current = player.f_20921_;
        // Example: prev 0.2, current 0.6 and partialTick 0.5 give 0.4.
        float value = prev + (current - prev) * partialTick;
        return Math.max(0f, Math.min(1f, value));
    }
}
