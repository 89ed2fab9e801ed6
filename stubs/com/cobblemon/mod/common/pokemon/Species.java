// Stand-in for Cobblemon's Species: dex number, types, base stats, ability pool, hitbox and level-up moves.
package com.cobblemon.mod.common.pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityDimensions;

public class Species {
    private final ResourceLocation id;
    private final int dex;
    private final ElementalType primaryType, secondaryType;
    private final Map<Stats, Integer> baseStats;
    private final List<PotentialAbility> abilities;
    private final EntityDimensions hitbox;
    private final float baseScale;
    /** level -> move names learned at that level */
    private final TreeMap<Integer, List<String>> levelUpMoves = new TreeMap<>();

    public Species(ResourceLocation id, int dex, ElementalType primaryType, ElementalType secondaryType,
                   Map<Stats, Integer> baseStats, List<PotentialAbility> abilities, EntityDimensions hitbox, float baseScale) {
        this.id = id;
        this.dex = dex;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        this.baseStats = baseStats;
        this.abilities = abilities;
        this.hitbox = hitbox;
        this.baseScale = baseScale;
    }

    /**
     * Cobblemon fills a species' learnset from its data files and has no such builder.
     */
    public Species learns(int level, String move) {
        levelUpMoves.computeIfAbsent(level, l -> new ArrayList<>()).add(move);
        return this;
    }

    public ResourceLocation getResourceIdentifier() {
        return id;
    }

    public int getNationalPokedexNumber() {
        return dex;
    }

    public ElementalType getPrimaryType() {
        return primaryType;
    }

    /** null for a single-type species */
    public ElementalType getSecondaryType() {
        return secondaryType;
    }

    public Map<Stats, Integer> getBaseStats() {
        return baseStats;
    }

    public Iterable<PotentialAbility> getAbilities() {
        return abilities;
    }

    public EntityDimensions getHitbox() {
        return hitbox;
    }

    public float getBaseScale() {
        return baseScale;
    }

    /** Moves learned by level-up at or below {@code level}, in learning order. */
    public List<Move> movesUpTo(int level) {
        List<Move> out = new ArrayList<>();
        for (List<String> names : levelUpMoves.headMap(level, true).values()) {
            for (String n : names) {
                Move m = Moves.getByName(n);
                if (m != null) out.add(m);
            }
        }
        return out;
    }
}
