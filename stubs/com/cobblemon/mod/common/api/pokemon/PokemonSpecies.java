// Stand-in for Cobblemon's species registry (the PokemonSpecies object).
package com.cobblemon.mod.common.api.pokemon;

import java.util.LinkedHashMap;
import java.util.Map;

import com.cobblemon.mod.common.pokemon.Species;

import net.minecraft.resources.ResourceLocation;

public class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();
    private final Map<ResourceLocation, Species> species = new LinkedHashMap<>();

    /** The species under that id, or null when none is registered (Cobblemon not loaded, or unknown). */
    public Species getByIdentifier(ResourceLocation identifier) {
        return species.get(identifier);
    }

    /** Adds a species when Cobblemon loads its data. */
    public void register(Species s) {
        species.put(s.getResourceIdentifier(), s);
    }
}
