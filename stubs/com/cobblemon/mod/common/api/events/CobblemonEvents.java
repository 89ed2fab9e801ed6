// Stand-in for Cobblemon's CobblemonEvents: the event observables the mod subscribes to.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.FossilRevivedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.TradeCompletedEvent;
import com.cobblemon.mod.common.api.events.pokemon.evolution.EvolutionCompleteEvent;
import com.cobblemon.mod.common.api.reactive.EventObservable;

/**
 * Cobblemon's CobblemonEvents holds many more observables; this stub defines only these five.
 */
public class CobblemonEvents {
    public static final EventObservable<BattleVictoryEvent> BATTLE_VICTORY = new EventObservable<>();
    public static final EventObservable<PokemonCapturedEvent> POKEMON_CAPTURED = new EventObservable<>();
    public static final EventObservable<EvolutionCompleteEvent> EVOLUTION_COMPLETE = new EventObservable<>();
    public static final EventObservable<FossilRevivedEvent> FOSSIL_REVIVED = new EventObservable<>();
    public static final EventObservable<TradeCompletedEvent> TRADE_COMPLETED = new EventObservable<>();
}
