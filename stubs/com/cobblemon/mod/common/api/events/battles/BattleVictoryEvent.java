// Stand-in for Cobblemon's BattleVictoryEvent: a battle ended; the sides that lost.
package com.cobblemon.mod.common.api.events.battles;

import java.util.List;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.PokemonBattle;

/**
 * Cobblemon's event also lists winners; this stub keeps only losers.
 */
public class BattleVictoryEvent {
    private final PokemonBattle battle;
    private final List<BattleActor> losers;

    public BattleVictoryEvent(PokemonBattle battle, List<BattleActor> losers) {
        this.battle = battle;
        this.losers = losers;
    }

    public PokemonBattle getBattle() {
        return battle;
    }

    public List<BattleActor> getLosers() {
        return losers;
    }
}
