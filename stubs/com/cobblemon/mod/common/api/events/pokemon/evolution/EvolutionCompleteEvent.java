// Stand-in for Cobblemon's EvolutionCompleteEvent: a Pokémon finished evolving (it carries no player).
package com.cobblemon.mod.common.api.events.pokemon.evolution;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class EvolutionCompleteEvent {
    private final Pokemon pokemon;

    public EvolutionCompleteEvent(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }
}
