// Stand-in for Cobblemon's BattleActor: one side of a battle (a player or a wild Pokémon) and its Pokémon.
package com.cobblemon.mod.common.api.battles.model.actor;

import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class BattleActor {
    private final UUID uuid;
    private final ActorType type;
    private final List<BattlePokemon> pokemonList;

    public BattleActor(UUID uuid, ActorType type, List<BattlePokemon> pokemonList) {
        this.uuid = uuid;
        this.type = type;
        this.pokemonList = pokemonList;
    }

    public UUID getUuid() {
        return uuid;
    }

    public ActorType getType() {
        return type;
    }

    public List<BattlePokemon> getPokemonList() {
        return pokemonList;
    }
}
