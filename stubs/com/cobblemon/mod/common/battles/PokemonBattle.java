// Stand-in for Cobblemon's PokemonBattle: the sides taking part.
package com.cobblemon.mod.common.battles;

import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

public class PokemonBattle {
    private final List<BattleActor> actors;

    public PokemonBattle(List<BattleActor> actors) {
        this.actors = actors;
    }

    /** The UUIDs of the players in the battle. */
    public Iterable<UUID> getPlayerUUIDs() {
        return actors.stream().filter(a -> a.getType() == ActorType.PLAYER).map(BattleActor::getUuid).toList();
    }
}
