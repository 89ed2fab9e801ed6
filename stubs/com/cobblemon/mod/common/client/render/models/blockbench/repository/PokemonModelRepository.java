// Stand-in for Cobblemon's PokemonModelRepository: the model (poser) of each species.
package com.cobblemon.mod.common.client.render.models.blockbench.repository;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.cobblemon.mod.common.client.render.models.blockbench.PoseableEntityModel;

import net.minecraft.resources.ResourceLocation;

public class PokemonModelRepository {
    public static final PokemonModelRepository INSTANCE = new PokemonModelRepository();
    private final Map<ResourceLocation, PoseableEntityModel> posers = new HashMap<>();

    public void register(ResourceLocation species, PoseableEntityModel model) {
        posers.put(species, model);
    }

    /** The species' model; this stand-in has one model per species whatever the aspects. */
    public PoseableEntityModel getPoser(ResourceLocation species, Set<String> aspects) {
        return posers.get(species);
    }
}
