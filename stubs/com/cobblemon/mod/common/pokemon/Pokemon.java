// Stand-in for Cobblemon's Pokemon: species, form, level, shininess, scale, moves and owner, saved as NBT.
package com.cobblemon.mod.common.pokemon;

import java.util.UUID;

import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class Pokemon {
    private Species species;
    private FormData form;
    private int level = 1;
    private boolean shiny;
    private float scaleModifier = 1.0f;
    private final MoveSet moveSet = new MoveSet();
    private UUID ownerUUID;

    public Pokemon() {
    }

    public Species getSpecies() {
        return species;
    }

    /** Sets the species (standard form) and the moves it knows at the current level. */
    public void setSpecies(Species species) {
        this.species = species;
        this.form = new FormData("normal", species);
        moveSet.setMoves(species.movesUpTo(level));
    }

    public FormData getForm() {
        return form;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = Math.max(1, Math.min(100, level));
    }

    public float getScaleModifier() {
        return scaleModifier;
    }

    public MoveSet getMoveSet() {
        return moveSet;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    /**
     * Cobblemon's Pokemon also saves its UUID, nature, IVs and EVs, among much else; this stub
     * writes only the six keys below.
     */
    public CompoundTag saveToNBT(CompoundTag nbt) {
        if (species == null) return nbt;
        nbt.m_128359_("Species", species.getResourceIdentifier().toString());
        nbt.m_128359_("FormId", form.getName());
        nbt.m_128405_("Level", level);
        nbt.m_128379_("Shiny", shiny);
        nbt.m_128350_("ScaleModifier", scaleModifier);
        nbt.m_128365_("MoveSet", moveSet.saveToNBT(new CompoundTag()));
        return nbt;
    }

    /** Reads what {@link #saveToNBT} wrote; an unknown species is an error, as in Cobblemon. */
    public Pokemon loadFromNBT(CompoundTag nbt) {
        String id = nbt.m_128461_("Species");
        Species s = PokemonSpecies.INSTANCE.getByIdentifier(new ResourceLocation(id));
        if (s == null) throw new IllegalStateException("Failed to read a species with identifier " + id);
        species = s;
        form = new FormData(nbt.m_128441_("FormId") ? nbt.m_128461_("FormId") : "normal", s);
        if (nbt.m_128441_("Level")) setLevel(nbt.m_128451_("Level"));
        shiny = nbt.m_128471_("Shiny");
        if (nbt.m_128441_("ScaleModifier")) scaleModifier = nbt.m_128457_("ScaleModifier");
        if (nbt.m_128441_("MoveSet")) moveSet.loadFromNBT(nbt.m_128469_("MoveSet"));
        else moveSet.setMoves(s.movesUpTo(level));
        return this;
    }
}
