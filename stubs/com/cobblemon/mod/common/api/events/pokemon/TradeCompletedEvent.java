// Stand-in for Cobblemon's TradeCompletedEvent: both participants and the Pokémon each one received.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.trade.TradeParticipant;

public class TradeCompletedEvent {
    private final TradeParticipant participant1, participant2;
    private final Pokemon pokemon1, pokemon2;

    public TradeCompletedEvent(TradeParticipant participant1, Pokemon pokemon1, TradeParticipant participant2, Pokemon pokemon2) {
        this.participant1 = participant1;
        this.pokemon1 = pokemon1;
        this.participant2 = participant2;
        this.pokemon2 = pokemon2;
    }

    public TradeParticipant getTradeParticipant1() {
        return participant1;
    }

    public Pokemon getTradeParticipant1Pokemon() {
        return pokemon1;
    }

    public TradeParticipant getTradeParticipant2() {
        return participant2;
    }

    public Pokemon getTradeParticipant2Pokemon() {
        return pokemon2;
    }
}
