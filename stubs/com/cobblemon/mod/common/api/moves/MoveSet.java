// Stand-in for Cobblemon's MoveSet: the up to four moves a Pokémon knows.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;

public class MoveSet {
    private final List<Move> moves = new ArrayList<>();

    public List<Move> getMoves() {
        return List.copyOf(moves);
    }

    /** Replaces the moves (at most the last four given). */
    public void setMoves(List<Move> learned) {
        moves.clear();
        moves.addAll(learned.subList(Math.max(0, learned.size() - 4), learned.size()));
    }

    /** {MOVE0: {MoveName: ...}, MOVE1: ...} */
    public CompoundTag saveToNBT(CompoundTag nbt) {
        for (int i = 0; i < moves.size(); i++) {
            CompoundTag m = new CompoundTag();
            m.m_128359_("MoveName", moves.get(i).getName());
            nbt.m_128365_("MOVE" + i, m);
        }
        return nbt;
    }

    public void loadFromNBT(CompoundTag nbt) {
        List<Move> read = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Move m = Moves.getByName(nbt.m_128469_("MOVE" + i).m_128461_("MoveName"));
            if (m != null) read.add(m);
        }
        setMoves(read);
    }
}
