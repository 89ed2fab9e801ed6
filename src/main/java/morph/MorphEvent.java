package morph;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Morph olayları (Forge olay veri yolunda). Başka modlar bir dönüşümü iptal edebilir.
 */
public class MorphEvent extends Event {
    private final Player player;

    public MorphEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /** Posted before a command morph changes any state; cancelling it aborts the morph. */
    @Cancelable
    public static class Morph extends MorphEvent {
        private final EntityType<?> morphType;

        /**
         * Both fields are final: listeners can read the player and target type but not change
         * them, only cancel the event.
         */
        public Morph(Player player, EntityType<?> morphType) {
            super(player);
            this.morphType = morphType;
        }

        public EntityType<?> getMorphType() {
            return morphType;
        }
    }
}
