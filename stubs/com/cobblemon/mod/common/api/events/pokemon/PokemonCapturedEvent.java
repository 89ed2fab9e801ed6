// Stand-in for Cobblemon's PokemonCapturedEvent: a player caught a Pokémon.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.server.level.ServerPlayer;

public class PokemonCapturedEvent extends PlayerPokemonEvent {
    public PokemonCapturedEvent(Pokemon pokemon, ServerPlayer player) {
        super(pokemon, player);
    }
}
