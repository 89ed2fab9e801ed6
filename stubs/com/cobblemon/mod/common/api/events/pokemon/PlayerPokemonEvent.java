// Stand-in for what Cobblemon's FossilRevivedEvent and PokemonCapturedEvent each carry, the Pokémon and its player (not a Cobblemon class: written once here).
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.server.level.ServerPlayer;

public abstract class PlayerPokemonEvent {
    private final Pokemon pokemon;
    private final ServerPlayer player;

    protected PlayerPokemonEvent(Pokemon pokemon, ServerPlayer player) {
        this.pokemon = pokemon;
        this.player = player;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
