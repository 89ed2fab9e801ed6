// Stand-in for Forge's PlayerInteractEvent: a player's right click on an entity, a block or nothing.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;

    public PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public Level getLevel() {
        return getEntity().m_9236_();
    }

    @Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        /**
         * This stub carries no block position, face or hit result, which Forge's event does.
         */
        public RightClickBlock(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }

    /** Not cancelable in Forge: the client only tells the server it clicked air. */
    public static class RightClickEmpty extends PlayerInteractEvent {
        public RightClickEmpty(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }
}
