// Stand-in for Forge's PacketDistributor: turns a target into the server players who receive a message.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p));
    /** The entity itself when it is a player, and every other player in its level (in this host every player
     *  tracks every entity of its level). */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(PacketDistributor::trackers);

    private final Function<T, List<ServerPlayer>> targets;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        // The players are fixed when with() is called; Forge reads the supplier only when sending.
        return new PacketTarget(targets.apply(input.get()));
    }

    private static List<ServerPlayer> trackers(Entity entity) {
        List<ServerPlayer> out = new ArrayList<>();
        if (entity instanceof ServerPlayer sp) out.add(sp);
        if (entity.m_9236_() == null) return out;
        for (Player p : entity.m_9236_().m_6907_()) {
            if (p != entity && p instanceof ServerPlayer sp && !p.m_213877_()) out.add(sp);
        }
        return out;
    }

    public static class PacketTarget {
        private final List<ServerPlayer> players;

        PacketTarget(List<ServerPlayer> players) {
            this.players = players;
        }

        public List<ServerPlayer> players() {
            return players;
        }
    }
}
