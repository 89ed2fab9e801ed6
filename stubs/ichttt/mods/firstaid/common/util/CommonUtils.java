// Stand-in for First Aid's CommonUtils: the player's damage model (First Aid keeps it in a capability).
package ichttt.mods.firstaid.common.util;

import java.util.Map;
import java.util.WeakHashMap;

import ichttt.mods.firstaid.common.damagesystem.PlayerDamageModel;
import net.minecraft.world.entity.player.Player;

public class CommonUtils {
    private static final Map<Player, PlayerDamageModel> MODELS = new WeakHashMap<>();

    public static synchronized PlayerDamageModel getDamageModel(Player player) {
        return MODELS.computeIfAbsent(player, p -> new PlayerDamageModel());
    }
}
